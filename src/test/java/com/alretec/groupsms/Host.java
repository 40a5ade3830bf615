package com.alretec.groupsms;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alretec.groupsms.db.DatabaseHelper;
import com.alretec.groupsms.model.ContactCache;
import com.alretec.groupsms.service.SmsService;
import com.alretec.versionscheckerandroidservice.VersionsCheckerService;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The device's part that Robolectric leaves to the tests: a new process for each test (the app's
 * static state dropped), and the main looper run until a background result shows.
 */
final class Host {

	static void newProcess() throws Exception {
		drop(DatabaseHelper.class, "instance", null);
		drop(ContactCache.class, "instance", null);
		drop(SmsService.class, "pendingNumbers", null);
		drop(SmsService.class, "handler", null);
		drop(SmsService.class, "running", false);
		drop(VersionsCheckerService.class, "prefsName", null);
	}

	private static void drop(Class type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * Idles the main looper, a few seconds at most, until the condition holds.
	 */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
