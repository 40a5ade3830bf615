/*
 * Handles the sent-status broadcast for one part of a contact's multipart SMS. Success on the last
 * part marks the message sent and copies it into the system sent box. Any non-OK result marks it
 * failed, and later parts of a failed message skip the status update. Each receiver then
 * unregisters itself from the service's per-message list and drops the list when it empties. The
 * last part's receiver posts 200 to send the next pending message.
 */
package com.alretec.groupsms.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alretec.groupsms.AppConstants;
import com.alretec.groupsms.model.ContactModel;
import com.alretec.groupsms.db.DatabaseHelper;

import java.util.ArrayList;

final class SmsResultReceiver extends BroadcastReceiver {
	final ContactModel message;
	final SmsService service;
	final boolean isLast;

	SmsResultReceiver(SmsService service, ContactModel message, boolean isLast) {
		this.service = service;
		this.message = message;
		this.isLast = isLast;
	}

	@Override
	public final void onReceive(Context ctx, Intent i) {
		// Success on earlier parts saves the status unchanged. A failure on any part saves the
		// whole message as failed.
		if (message != null && message.getStatus() != ContactModel.STATUS_FAILED) {
			Log.d(SmsService.logTag, "onReceive : " + message.getIdentifier() + "_" + message.getId() + "  => " + getResultCode());
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				if (isLast) {
					message.setStatus(ContactModel.STATUS_SENT);
					try {
						Log.d(SmsService.logTag, "write message to Contact Provider");
						ContentValues values = new ContentValues();
						values.put("address", message.getPhone());
						values.put("body", message.getTag());
						service.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
					} catch (Exception e) {
					}
				}
				break;
			default:
				message.setStatus(ContactModel.STATUS_FAILED);
				break;
			}
			DatabaseHelper.getInstance(service).getContactDao().update(message);
			Intent intentUpdateGUI =new Intent();
			intentUpdateGUI.setAction(AppConstants.updateUiAction);
			service.sendBroadcast(intentUpdateGUI);
		}
		// This is the same "identifier_id" key under which sendSms stored this message's receiver
		// list.
		ArrayList receivers = (ArrayList) service.receiversByKey.get(message.getIdentifier() + "_" + message.getId());
		if (receivers != null) {
			if (receivers.contains(this)) {
				service.unregisterReceiver(this);
				receivers.remove(this);
			}
			if (receivers.size() == 0) {
				service.receiversByKey.remove(message.getIdentifier() + "_" + message.getId());
			}
		}
		if (isLast) {
			SmsService.handler.sendEmptyMessage(200);
		}
	}
}
