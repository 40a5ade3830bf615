/*
 * Drives the dashboard under Robolectric against a stub contacts provider. Each test resets
 * process state, seeds two contacts, launches the activity the way the launcher does and acts
 * through its views. pick clicks add, checks the picker intent and feeds a phone uri back as the
 * picker's result, so addContact runs its real queries. The tests cover duplicate picks, removal
 * through the confirmation dialog, storing and queuing a group on send, and refusing a blank
 * message or an empty group. launch and nextStartedService are reused by UpdateCheckTest.
 */
package com.alretec.groupsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.ListView;
import android.widget.TextView;

import com.alretec.groupsms.db.ContactDao;
import com.alretec.groupsms.db.DatabaseHelper;
import com.alretec.groupsms.model.ContactModel;
import com.alretec.groupsms.service.SmsService;
import com.alretec.groupsms.stubs.ContactsProviderStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

	private Uri ann;
	private Uri bob;

	@Before
	public void setUp() throws Exception {
		// Static singletons are dropped first, so a selection or database from an earlier test
		// cannot carry over.
		Host.newProcess();
		// Registers the stub under the contacts authority, so both the inserts here and the
		// activity's queries reach it.
		Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
		// Ann gets contact id 1 and Bob id 2; addContact deduplicates by these ids.
		this.ann = contact(1, "Ann", "Lee", "555-0101");
		this.bob = contact(2, "Bob", "Ray", "555-0102");
	}

	/**
	 * Puts a contact's name and phone rows in the phone's contacts, and returns the phone row's uri,
	 * as the picker hands it back.
	 */
	static Uri contact(long contactId, String firstName, String lastName, String phone) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues name = new ContentValues();
		name.put(ContactsContract.Data.CONTACT_ID, contactId);
		// The name row carries the structured-name mime type, matching the second query in
		// addContact.
		name.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		name.put(StructuredName.GIVEN_NAME, firstName);
		name.put(StructuredName.FAMILY_NAME, lastName);
		resolver.insert(ContactsContract.Data.CONTENT_URI, name);
		ContentValues number = new ContentValues();
		number.put(Phone.CONTACT_ID, contactId);
		number.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		number.put(Phone.DISPLAY_NAME, firstName + " " + lastName);
		number.put(Phone.NUMBER, phone);
		// The phone row's uri is returned because the picker hands back a phone row.
		return resolver.insert(Phone.CONTENT_URI, number);
	}

	/**
	 * Starts what the launcher starts.
	 */
	static ActivityController<DashboardActivity> launch() {
		Context context = RuntimeEnvironment.getApplication();
		// Resolving the manifest's launch intent checks that the dashboard really is the launcher
		// activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, so the version check has started and onResume has
		// run once.
		return Robolectric.buildActivity(DashboardActivity.class, intent).setup();
	}

	/**
	 * Taps "add" and picks the contact's phone row in the picker.
	 */
	static void pick(Activity dashboard, Uri picked) {
		dashboard.findViewById(R.id.bt_add).performClick();
		Intent picker = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(Phone.CONTENT_URI, picker.getData());
		// receiveResult delivers this to onActivityResult with PICK_CONTACT's request code and
		// RESULT_OK.
		shadowOf(dashboard).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
	}

	private static String countText(Activity dashboard) {
		return ((TextView) dashboard.findViewById(R.id.tv_count)).getText().toString();
	}

	@Test
	public void pickedContactsAreListedOnce() {
		DashboardActivity dashboard = launch().get();
		pick(dashboard, this.ann);
		pick(dashboard, this.bob);
		// The third pick repeats Ann's id 1, so the count stays at 2.
		pick(dashboard, this.ann);
		assertEquals(2, dashboard.contactAdapter.getCount());
		assertEquals("2 contact(s) selected", countText(dashboard));
		ContactModel first = (ContactModel) dashboard.contactAdapter.getItem(0);
		// Ann's first and last names come from the structured-name row, her number from the phone
		// row.
		assertEquals("Ann Lee 555-0101", first.getFirstName() + " " + first.getLastName() + " " + first.getPhone());
	}

	@Test
	public void removingAsksFirst() {
		DashboardActivity dashboard = launch().get();
		pick(dashboard, this.ann);
		pick(dashboard, this.bob);
		ListView list = dashboard.findViewById(R.id.lv_contacts);
		// Item 0 is Ann; the negative button keeps her.
		shadowOf(list).performItemClick(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets any work the dialog posted finish before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, dashboard.contactAdapter.getCount());
		shadowOf(list).performItemClick(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, dashboard.contactAdapter.getCount());
		assertEquals("1 contact(s) selected", countText(dashboard));
		// the removed contact can be picked again
		pick(dashboard, this.ann);
		// The count of 2 shows that the duplicate check no longer finds Ann's id.
		assertEquals(2, dashboard.contactAdapter.getCount());
	}

	@Test
	public void sendStoresTheGroupAndStartsSending() {
		DashboardActivity dashboard = launch().get();
		pick(dashboard, this.ann);
		pick(dashboard, this.bob);
		((TextView) dashboard.findViewById(R.id.et_message)).setText("Hi {firstname}");
		// The placeholder is stored unchanged; SmsServiceTest shows it being filled per contact
		// only at sending.
		dashboard.findViewById(R.id.bt_send).performClick();

		Intent status = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(StatusActivity.class.getName(), status.getComponent().getClassName());
		// The identifier reaches the test only through the status intent's extra.
		String identifier = status.getStringExtra(StatusActivity.EXTRA_IDENTIFIER);
		DatabaseHelper database = DatabaseHelper.getInstance(dashboard);
		assertEquals("Hi {firstname}", database.getMessageDao().findByIdentifier(identifier).getMessage());
		// Both contacts are stored as pending under that identifier.
		assertEquals(2, database.getContactDao().countByIdentifierAndStatus(identifier, ContactModel.STATUS_PENDING));
		// nextStartedService skips the version checker's service to find SmsService.
		assertEquals(SmsService.class.getName(), nextStartedService(dashboard, SmsService.class).getComponent().getClassName());
		assertEquals(0, dashboard.contactAdapter.getCount());
		assertEquals("0 contact(s) selected", countText(dashboard));
		assertEquals(0, dashboard.contactSelection.getAll().size());
	}

	@Test
	public void blankMessageOrNoContactIsRefused() {
		DashboardActivity dashboard = launch().get();
		((TextView) dashboard.findViewById(R.id.et_message)).setText("Hi");
		dashboard.findViewById(R.id.bt_send).performClick();
		// With text but no contact, no_contact is shown.
		assertEquals(dashboard.getString(R.string.no_contact), ShadowToast.getTextOfLatestToast());
		pick(dashboard, this.ann);
		((TextView) dashboard.findViewById(R.id.et_message)).setText("");
		// With a contact but blank text, message_blank is shown.
		dashboard.findViewById(R.id.bt_send).performClick();
		assertEquals(dashboard.getString(R.string.message_blank), ShadowToast.getTextOfLatestToast());

		// Neither refusal starts the status screen or SmsService.
		assertNull(shadowOf(dashboard).getNextStartedActivity());
		assertNull(nextStartedService(dashboard, SmsService.class));
		ContactDao contacts = DatabaseHelper.getInstance(dashboard).getContactDao();
		// a blank identifier counts the pending contacts of every group
		assertEquals(0, contacts.countByIdentifierAndStatus("", ContactModel.STATUS_PENDING));
		// Ann stays selected after the refused send.
		assertEquals(1, dashboard.contactAdapter.getCount());
	}

	/**
	 * The next service of that class that the app started, or null.
	 */
	static Intent nextStartedService(Activity activity, Class service) {
		Intent intent;
		// Each call consumes one started intent, so services of other classes ahead of the match
		// are skipped and lost to later calls.
		while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				return intent;
			}
		}
		return null;
	}
}
