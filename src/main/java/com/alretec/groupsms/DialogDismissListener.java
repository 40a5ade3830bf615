/*
 * Dialog click handler that takes no action, so a click has only the effect the dialog itself
 * applies.
 */
package com.alretec.groupsms;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	
	final DashboardActivity activity;
	
	DialogDismissListener(final DashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// DO NOTHING
	}
}
