/*
 * Runs the group-sending screen. onCreate fills a list from the shared contact selection, wires
 * the add, send and banner buttons, and starts a version check. Tapping add opens the phone
 * picker, and onActivityResult passes the picked row's uri to addContact, which reads the number
 * and the structured name and appends the contact to both the selection cache and the adapter's
 * list. Tapping a row opens a yes/no dialog before removal. send stores the message and every
 * selected contact as pending under one time-based identifier, queues that identifier with
 * SmsService, empties the selection and opens StatusActivity for it; onResume shows the update
 * banner once the check has flagged an update.
 */
package com.alretec.groupsms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alretec.groupsms.adapter.ContactAdapter;
import com.alretec.groupsms.db.DatabaseHelper;
import com.alretec.groupsms.model.ContactCache;
import com.alretec.groupsms.model.ContactModel;
import com.alretec.groupsms.model.MessageModel;
import com.alretec.groupsms.service.SmsService;
import com.alretec.versionscheckerandroidservice.VersionsCheckerService;

import java.util.ArrayList;

/**
 * Launcher screen: picks the group's contacts, takes the message and sends it to the group.
 */
public final class DashboardActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request code that onActivityResult matches, so the picker's answer is told apart from any
	 * other result.
	 */
	static final int PICK_CONTACT = 1;

	/**
	 * Selection kept across activity instances; addContact checks it by contact id to skip
	 * duplicates, and send clears it.
	 */
	ContactCache contactSelection;
	/**
	 * List the adapter shows and onItemClick indexes by position; addContact and send change it
	 * and then notify the adapter.
	 */
	ArrayList selectedContacts;
	/**
	 * Mirror of selectedContacts.size() kept for the count text; every change to the list must
	 * update it before updateCountText is called.
	 */
	int selectedCount;
	ContactAdapter contactAdapter;
	private TextView countView;
	private EditText messageView;
	/**
	 * Holds the banner's container and its three child views, set in onCreate and made visible in
	 * onResume.
	 */
	private ReminderBanner reminderBanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);
		// The selection lives in the cache, so it outlives the activity.
		this.contactSelection = ContactCache.getInstance();
		this.selectedContacts = this.contactSelection.getAll();
		this.selectedCount = this.selectedContacts.size();
		// The adapter is given this same list, so changes made later by addContact and send show
		// after notifyDataSetChanged.
		this.contactAdapter = new ContactAdapter(this, this.selectedContacts);
		ListView listView = findViewById(R.id.lv_contacts);
		listView.setAdapter(this.contactAdapter);
		listView.setOnItemClickListener(this);
		this.countView = findViewById(R.id.tv_count);
		this.messageView = findViewById(R.id.et_message);
		findViewById(R.id.bt_add).setOnClickListener(this);
		findViewById(R.id.bt_send).setOnClickListener(this);
		this.reminderBanner = new ReminderBanner();
		this.reminderBanner.container = findViewById(R.id.rl_reminder);
		this.reminderBanner.titleView = findViewById(R.id.tv_reminder);
		this.reminderBanner.yesButton = findViewById(R.id.tv_reminder_yes);
		this.reminderBanner.laterButton = findViewById(R.id.tv_reminder_later);
		this.reminderBanner.yesButton.setOnClickListener(this);
		this.reminderBanner.laterButton.setOnClickListener(this);
		// Shows the starting count from the cache, for example "2 contact(s) selected" when it
		// already held two contacts.
		updateCountText();
		// The check runs as a separate service and onResume reads its outcome through
		// isUpdateRequired, so the banner can only appear on a later resume, not on this first
		// one.
		VersionsCheckerService.startCheck(this, AppConstants.versionCheckUrl, "groupsms_prefs", "update_required");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a true result touches the banner; otherwise it keeps whatever visibility it already
		// had.
		if (VersionsCheckerService.isUpdateRequired(this)) {
			this.reminderBanner.setReminderText(R.string.update_available);
			// ViewHideListener hides the children too, so all are shown again.
			this.reminderBanner.container.setVisibility(View.VISIBLE);
			this.reminderBanner.titleView.setVisibility(View.VISIBLE);
			this.reminderBanner.yesButton.setVisibility(View.VISIBLE);
			this.reminderBanner.laterButton.setVisibility(View.VISIBLE);
		}
	}

	final void updateCountText() {
		// Fills the count into the selected_count format, so 0 gives "0 contact(s) selected".
		this.countView.setText(getString(R.string.selected_count, this.selectedCount));
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_add:
				// Picks from phone rows, so the returned uri names one number rather than a whole
				// contact, which is what addContact queries.
				startActivityForResult(new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), PICK_CONTACT);
				break;
			case R.id.bt_send:
				send();
				break;
			case R.id.tv_reminder_yes:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.freeAppMarketUrl)));
				// Hidden right after opening the store page; the next onResume shows it again
				// while an update is still required.
				this.reminderBanner.container.setVisibility(View.GONE);
				break;
			case R.id.tv_reminder_later:
				Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
				// ViewHideListener gets the container and acts once the fade-out ends, which is
				// why onResume resets each child's visibility as well.
				animation.setAnimationListener(new ViewHideListener(this.reminderBanner.container));
				this.reminderBanner.container.startAnimation(animation);
				break;
		}
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position maps straight into selectedContacts because the adapter shows that same
		// list.
		ContactModel contact = (ContactModel) this.selectedContacts.get(position);
		// Only the yes button hands the contact to DeleteContactListener; the no button just
		// dismisses, as removingAsksFirst checks.
		new AlertDialog.Builder(this)
			.setMessage(getString(R.string.remove_contact, contact.getDisplayName()))
			.setPositiveButton(android.R.string.yes, new DeleteContactListener(this, contact))
			.setNegativeButton(android.R.string.no, new DialogDismissListener(this))
			.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result with no data, adds nothing.
		if (requestCode == PICK_CONTACT && resultCode == RESULT_OK && data != null) {
			addContact(data.getData());
		}
	}

	/**
	 * Reads the picked phone row and the contact's structured name, and adds the contact unless it
	 * is already selected.
	 */
	final void addContact(final Uri uri) {
		// First query reads the contact id, display name and number from the picked phone row.
		Cursor cursor = getContentResolver().query(uri, new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		// A null or empty cursor is closed and the pick is dropped, so nothing is added.
		if (CursorUtils.isEmpty(cursor) || !cursor.moveToFirst()) {
			CursorUtils.close(cursor);
			return;
		}
		ContactModel contact = new ContactModel();
		contact.setUri(uri);
		contact.setContactId(CursorUtils.getLong(cursor, Phone.CONTACT_ID));
		contact.setDisplayName(CursorUtils.getString(cursor, Phone.DISPLAY_NAME, ""));
		contact.setPhone(CursorUtils.getString(cursor, Phone.NUMBER, ""));
		// The first cursor is closed before the second query opens.
		CursorUtils.close(cursor);
		// buildMessage needs both names, so a contact without a structured name gets empty ones.
		contact.setFirstName("");
		contact.setLastName("");
		String[] args = new String[] { String.valueOf(contact.getContactId()), StructuredName.CONTENT_ITEM_TYPE };
		// Looks up the contact's structured-name row in the Data table by contact id and mime
		// type; for contact 1 the arguments are "1" and the structured-name item type.
		cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME }, ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", args, null);
		// If no name row matches, the empty names set above remain.
		if (!CursorUtils.isEmpty(cursor) && cursor.moveToFirst()) {
			contact.setFirstName(CursorUtils.getString(cursor, StructuredName.GIVEN_NAME, ""));
			contact.setLastName(CursorUtils.getString(cursor, StructuredName.FAMILY_NAME, ""));
		}
		CursorUtils.close(cursor);
		// Duplicates are judged by contact id alone, so picking Ann twice keeps one entry, as
		// pickedContactsAreListedOnce checks.
		if (!this.contactSelection.contains(contact.getContactId())) {
			this.contactSelection.put(contact.getContactId(), contact);
			this.selectedContacts.add(contact);
			// The count is recomputed from the list before the text is refreshed.
			this.selectedCount = this.selectedContacts.size();
			updateCountText();
			this.contactAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stores the message and the selected contacts under a new identifier, queues it for sending
	 * and opens its status screen.
	 */
	final void send() {
		String text = this.messageView.getText().toString();
		// Blank text is checked before the contact list, so with both missing only message_blank
		// is shown.
		if (StringUtils.isBlank(text)) {
			Toast.makeText(this, R.string.message_blank, Toast.LENGTH_SHORT).show();
			return;
		}
		if (this.selectedContacts.isEmpty()) {
			Toast.makeText(this, R.string.no_contact, Toast.LENGTH_SHORT).show();
			return;
		}
		// The current time in milliseconds becomes the group's identifier, shared by the message
		// row, each contact row and the status screen.
		String identifier = String.valueOf(System.currentTimeMillis());
		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		MessageModel message = new MessageModel(identifier);
		message.setMessage(text);
		// The message and every contact are stored before SmsService.enqueueNumber receives the
		// identifier.
		helper.getMessageDao().insert(message);
		for (Object contactObj : this.selectedContacts) {
			ContactModel contact = (ContactModel) contactObj;
			// Each selected contact is stamped with the identifier and pending status before its
			// insert.
			contact.setIdentifier(identifier);
			contact.setStatus(ContactModel.STATUS_PENDING);
			helper.getContactDao().insert(contact);
		}
		// Only the identifier is queued; SmsServiceTest shows the service sending from the rows
		// stored under it.
		SmsService.enqueueNumber(getApplicationContext(), identifier);
		// Cache, list, count and adapter are all reset, so the dashboard shows an empty group for
		// the next send.
		this.contactSelection.clear();
		this.selectedContacts.clear();
		this.selectedCount = 0;
		updateCountText();
		this.contactAdapter.notifyDataSetChanged();
		Intent intent = new Intent(this, StatusActivity.class);
		// The status screen reads this extra to know which group to follow.
		intent.putExtra(StatusActivity.EXTRA_IDENTIFIER, identifier);
		startActivity(intent);
	}
}
