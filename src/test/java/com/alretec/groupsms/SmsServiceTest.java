/*
 * Runs SmsService against a stubbed radio. A group is stored the way the dashboard stores it, its
 * identifier is queued, and the started service is built and run. radioAnswers idles until a
 * multipart message reaches the radio and then answers each part with a result code. The tests
 * check that each contact gets the template with its own names filled in, that results mark
 * contacts sent or failed, that a sent message and not a failed one is copied to the sent box, and
 * that a long text goes out as one multipart message.
 */
package com.alretec.groupsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;

import com.alretec.groupsms.db.ContactDao;
import com.alretec.groupsms.db.DatabaseHelper;
import com.alretec.groupsms.model.ContactModel;
import com.alretec.groupsms.model.MessageModel;
import com.alretec.groupsms.service.SmsService;
import com.alretec.groupsms.stubs.SmsRadioStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class SmsServiceTest {

	private Application app;
	private ContactDao contacts;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		// Installs the radio stub that radioAnswers later uses to answer the service's sends.
		SmsRadioStub.install();
		this.app = RuntimeEnvironment.getApplication();
		this.contacts = DatabaseHelper.getInstance(this.app).getContactDao();
	}

	/**
	 * Stores a group as the dashboard's send does: the message, then each contact pending.
	 */
	static ContactModel[] storeGroup(String identifier, String text, String... namesAndPhones) {
		DatabaseHelper database = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		MessageModel message = new MessageModel(identifier);
		message.setMessage(text);
		database.getMessageDao().insert(message);
		// Arguments come in triples of first name, last name and phone, so six strings make two
		// contacts; a trailing partial triple is dropped by the division.
		ContactModel[] group = new ContactModel[namesAndPhones.length / 3];
		for (int i = 0; i < group.length; i++) {
			group[i] = new ContactModel();
			// Contact ids and uris are numbered from 1 in argument order.
			group[i].setContactId(i + 1);
			group[i].setUri(Uri.parse("content://com.android.contacts/data/" + (i + 1)));
			group[i].setFirstName(namesAndPhones[3 * i]);
			group[i].setLastName(namesAndPhones[3 * i + 1]);
			group[i].setDisplayName(namesAndPhones[3 * i] + " " + namesAndPhones[3 * i + 1]);
			group[i].setPhone(namesAndPhones[3 * i + 2]);
			group[i].setIdentifier(identifier);
			database.getContactDao().insert(group[i]);
		}
		return group;
	}

	/**
	 * Queues the group as the app does, and runs the service that this starts.
	 */
	private ServiceController<SmsService> send(String identifier) {
		SmsService.enqueueNumber(this.app, identifier);
		// The intent that enqueueNumber started is taken from the application's queue.
		Intent started = shadowOf(this.app).getNextStartedService();
		// startCommand(0, 1) delivers that intent with start id 1.
		return Robolectric.buildService(SmsService.class, started).create().startCommand(0, 1);
	}

	/**
	 * Waits for the radio to get a message, and has it answer each part with its result code.
	 */
	static ShadowSmsManager.TextMultipartParams radioAnswers(int... resultCodes) throws Exception {
		ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
		// Sending happens in the background, so the test idles and sleeps until the radio shows a
		// message.
		Host.idleUntil(() -> radio.getLastSentMultipartTextMessageParams() != null);
		ShadowSmsManager.TextMultipartParams message = SmsRadioStub.answer(RuntimeEnvironment.getApplication(), resultCodes);
		// Idling after the answer lets the result broadcasts be handled before the test reads
		// statuses.
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	@Test
	public void eachContactGetsItsTextAndItsResult() throws Exception {
		// The second contact's names hold $ and a backslash, which must appear literally in the
		// sent text.
		storeGroup("g1", "Hello {firstname} {lastname}!", "Ann", "Lee", "555-0101", "Jo$h", "Ray\\1", "555-0102");
		ServiceController<SmsService> service = send("g1");

		ShadowSmsManager.TextMultipartParams first = radioAnswers(Activity.RESULT_OK);
		assertEquals("555-0101", first.getDestinationAddress());
		// Parts are joined because even a short text arrives as a multipart message.
		assertEquals("Hello Ann Lee!", String.join("", first.getParts()));
		// A generic failure for the second contact marks it failed.
		ShadowSmsManager.TextMultipartParams second = radioAnswers(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("555-0102", second.getDestinationAddress());
		assertEquals("Hello Jo$h Ray\\1!", String.join("", second.getParts()));

		// Waits for the service to stop itself once both contacts have a result.
		Host.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertEquals(1, this.contacts.countByIdentifierAndStatus("g1", ContactModel.STATUS_SENT));
		assertEquals(1, this.contacts.countByIdentifierAndStatus("g1", ContactModel.STATUS_FAILED));
		ShadowContentResolver resolver = shadowOf(this.app.getContentResolver());
		// Only the first contact's sent message is written to the sent box, with its number and
		// filled text.
		assertEquals(1, resolver.getInsertStatements().size());
		ShadowContentResolver.InsertStatement copy = resolver.getInsertStatements().get(0);
		assertEquals(Uri.parse("content://sms/sent"), copy.getUri());
		assertEquals("555-0101 Hello Ann Lee!", copy.getContentValues().getAsString("address") + " " + copy.getContentValues().getAsString("body"));
		service.destroy();
	}

	@Test
	public void longTextGoesOutAsOneMultipartMessageThatEachPartReportsFor() throws Exception {
		StringBuilder text = new StringBuilder("{firstname},");
		// Grows the text until it is at least 400 characters, long enough to be split into several
		// parts.
		while (text.length() < 400) {
			text.append(" a long text");
		}
		storeGroup("g2", text.toString(), "Ann", "Lee", "555-0101");
		ServiceController<SmsService> service = send("g2");

		// the first part goes out, the later ones fail: the message failed
		ShadowSmsManager.TextMultipartParams message = radioAnswers(Activity.RESULT_OK, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		// Asserts the split really happened, so the mixed answer covers more than one part.
		assertTrue(message.getParts().size() > 1);
		// The rejoined parts equal the template with only {firstname} filled.
		assertEquals(text.toString().replace("{firstname}", "Ann"), String.join("", message.getParts()));
		Host.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
		// One failed part fails the contact, and nothing is copied to the sent box.
		assertEquals(1, this.contacts.countByIdentifierAndStatus("g2", ContactModel.STATUS_FAILED));
		assertEquals(0, shadowOf(this.app.getContentResolver()).getInsertStatements().size());
		service.destroy();
	}
}
