package com.alretec.groupsms.stubs;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Binder;
import android.os.IInterface;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Proxy;

/**
 * Stand-in, for the tests, for the phone's SMS radio. install() registers the "isms" service that
 * SmsManager.divideMessage asks for the subscription. answer() plays the radio's report on the
 * message that ShadowSmsManager recorded last: each part's sent PendingIntent is sent, in order,
 * with its result code; parts past the codes given take the last one.
 */
public final class SmsRadioStub {

	public static final void install() {
		IInterface isms = (IInterface) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class[] { ISms.class }, (proxy, method, args) -> {
			if (method.getName().equals("asBinder")) {
				return new Binder();
			}
			// int answers are the subscription id, boolean ones are no
			if (method.getReturnType() == int.class) {
				return 1;
			}
			return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
		});
		ShadowServiceManager.addBinderService("isms", ISms.class, isms);
	}

	/**
	 * Returns the message answered, or null when none was waiting.
	 */
	public static final ShadowSmsManager.TextMultipartParams answer(final Context context, final int... resultCodes) throws PendingIntent.CanceledException {
		ShadowSmsManager radio = Shadows.shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextMultipartParams message = radio.getLastSentMultipartTextMessageParams();
		if (message != null) {
			radio.clearLastSentMultipartTextMessageParams();
			for (int part = 0; part < message.getSentIntents().size(); part++) {
				message.getSentIntents().get(part).send(context, resultCodes[Math.min(part, resultCodes.length - 1)], null);
			}
		}
		return message;
	}
}
