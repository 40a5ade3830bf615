/*
 * Checks that the status screen follows one group's results while resumed. A stored group of two
 * is opened by identifier, and results are applied the way the result receiver applies them:
 * status stored, then broadcast. The counts and the first row's icon are read back after each
 * result. While paused the broadcast is missed, and resuming rebuilds the counts from the
 * database.
 */
package com.alretec.groupsms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alretec.groupsms.db.ContactDao;
import com.alretec.groupsms.db.DatabaseHelper;
import com.alretec.groupsms.model.ContactModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest {

	private static String counts(StatusActivity status) {
		return ((TextView) status.findViewById(R.id.tv_counts)).getText().toString();
	}

	/**
	 * A result as SmsResultReceiver reports it: the contact's status stored, then the broadcast.
	 */
	private static void result(ContactModel contact, String status) {
		// The status is stored before the broadcast because onUiUpdate rereads the database rather
		// than the intent.
		contact.setStatus(status);
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getContactDao().update(contact);
		// Idling the main looper delivers the broadcast to any registered receiver.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppConstants.updateUiAction));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void followsTheGroupWhileShown() throws Exception {
		// Process state is reset inside the test, before the group is stored.
		Host.newProcess();
		ContactModel[] group = SmsServiceTest.storeGroup("g3", "Hi", "Ann", "Lee", "555-0101", "Bob", "Ray", "555-0102");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatusActivity.class).putExtra(StatusActivity.EXTRA_IDENTIFIER, "g3");
		ActivityController<StatusActivity> controller = Robolectric.buildActivity(StatusActivity.class, intent).setup();
		StatusActivity status = controller.get();
		ListView list = status.findViewById(R.id.lv_status);
		// Both contacts of g3 are listed, and neither has a result yet.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Sent: 0, failed: 0, total: 2", counts(status));

		result(group[0], ContactModel.STATUS_SENT);
		assertEquals("Sent: 1, failed: 0, total: 2", counts(status));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_selected).getVisibility());
		// The sent result gives the first row the sms_sent icon.
		assertEquals(R.drawable.sms_sent, shadowOf(row.findViewById(R.id.iv_selected).getBackground()).getCreatedFromResId());

		// not shown, not listening: the counts catch up when it shows again
		controller.pause();
		// The failed result is stored while the receiver is unregistered, so the counts stay as
		// they were.
		result(group[1], ContactModel.STATUS_FAILED);
		assertEquals("Sent: 1, failed: 0, total: 2", counts(status));
		// Resuming calls onUiUpdate, which counts the stored failure.
		controller.resume();
		assertEquals("Sent: 1, failed: 1, total: 2", counts(status));
	}
}
