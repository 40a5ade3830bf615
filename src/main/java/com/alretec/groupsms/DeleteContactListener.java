/*
 * Handles a dialog click by removing one contact from the dashboard's selection store and from its
 * selected list, then refreshing the count text and the contact list. It writes straight to the
 * activity's package-visible fields.
 */
package com.alretec.groupsms;

import android.content.DialogInterface;

import com.alretec.groupsms.model.ContactModel;

final class DeleteContactListener implements DialogInterface.OnClickListener {

	private final ContactModel contact;
	final DashboardActivity activity;

	DeleteContactListener(final DashboardActivity activity, final ContactModel contact) {
		this.activity = activity;
		this.contact = contact;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// remove contact from cache
		activity.contactSelection.remove(this.contact.getContactId());
		// remove contact from the selected list
		activity.selectedContacts.remove(this.contact);
		// The count is taken from the list after removal, so it stays correct even if the contact
		// was not in the list.
		activity.selectedCount = activity.selectedContacts.size();
		activity.updateCountText();
		activity.contactAdapter.notifyDataSetChanged();
	}
}
