/*
 * Shows one stored group's progress. onCreate takes the group identifier from the intent, and
 * onUiUpdate reloads that group's contacts from the database into the list and rewrites the sent,
 * failed and total counts. The receiver is registered in onResume and unregistered in onPause, so
 * broadcasts of the update action refresh the screen only while it is shown. onResume also calls
 * onUiUpdate once, which catches up on changes made while paused.
 */
package com.alretec.groupsms;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alretec.groupsms.adapter.ContactAdapter;
import com.alretec.groupsms.broadcast.UpdateUIBroadcastReceiver;
import com.alretec.groupsms.broadcast.UpdateUiListener;
import com.alretec.groupsms.db.ContactDao;
import com.alretec.groupsms.db.DatabaseHelper;
import com.alretec.groupsms.model.ContactModel;

import java.util.ArrayList;

/**
 * Follows the sending of one group: its contacts with their status, and the counts.
 */
public final class StatusActivity extends Activity implements UpdateUiListener {

	static final String EXTRA_IDENTIFIER = "identifier";

	private String identifier;
	private ArrayList contacts = new ArrayList();
	private ContactAdapter contactAdapter;
	private TextView countsView;
	private UpdateUIBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status);
		this.identifier = getIntent().getStringExtra(EXTRA_IDENTIFIER);
		this.countsView = findViewById(R.id.tv_counts);
		this.contactAdapter = new ContactAdapter(this, this.contacts);
		// With selection enabled, rows show a status icon, which followsTheGroupWhileShown checks
		// for the sent icon.
		this.contactAdapter.enableSelection();
		((ListView) findViewById(R.id.lv_status)).setAdapter(this.contactAdapter);
		this.receiver = new UpdateUIBroadcastReceiver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(this.receiver, new IntentFilter(AppConstants.updateUiAction));
		// Rereads the database at once, because broadcasts sent while paused were missed.
		onUiUpdate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(this.receiver);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onUiUpdate() {
		ContactDao contactDao = DatabaseHelper.getInstance(this).getContactDao();
		ArrayList found = contactDao.findByIdentifier(this.identifier);
		// The list is rebuilt in place because the adapter holds it; a null lookup leaves it
		// empty.
		this.contacts.clear();
		if (found != null) {
			this.contacts.addAll(found);
		}
		this.contactAdapter.notifyDataSetChanged();
		// Counts come from the database, not the list; two contacts with one sent read "Sent: 1,
		// failed: 0, total: 2".
		int sent = contactDao.countByIdentifierAndStatus(this.identifier, ContactModel.STATUS_SENT);
		int failed = contactDao.countByIdentifierAndStatus(this.identifier, ContactModel.STATUS_FAILED);
		this.countsView.setText(getString(R.string.status_counts, sent, failed, contactDao.countByIdentifier(this.identifier)));
	}
}
