/*
 * Receives messages on the handler's looper and switches on codes 0, 1 and 2, and none of these
 * cases changes the activity.
 */
package com.alretec.groupsms;

import android.os.Handler;
import android.os.Message;

final class StatusHandler extends Handler {

	final StatusActivity activity;
	
	StatusHandler(final StatusActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;

		}
	}
}
