/*
 * Drives the send queue on the handler's thread through three codes. 201 starts a ContactsTask for
 * the oldest queued group number. 200 sends the oldest pending contact message, or posts 203 when
 * none remain. 203 stops the service once no result receivers are registered. Messages go out one
 * at a time, because the last part's result receiver posts 200 again.
 */
package com.alretec.groupsms.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alretec.groupsms.model.ContactModel;

final class SmsHandler extends Handler {
	final SmsService service;

	SmsHandler(SmsService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 201:
			// load the messages of the next queued number
			if (SmsService.pendingNumbers != null && !SmsService.pendingNumbers.isEmpty()) {
				String groupNumber = (String) SmsService.pendingNumbers.get(0);
				SmsService.pendingNumbers.remove(groupNumber);
				new ContactsTask(service).execute(new String[] { groupNumber });
			}
			break;
		case 200:
			// after a message task is sent, call self with a Queue task
			if (service.pendingMessages != null && !service.pendingMessages.isEmpty()) {
				ContactModel message = (ContactModel) service.pendingMessages.get(0);
				service.pendingMessages.remove(message);
				service.sendSms(service, message);
			} else if (service.pendingMessages != null && service.pendingMessages.isEmpty()) {
				SmsService.handler.sendEmptyMessage(203);
			}
			break;
		case 203:
			// Lets Finish that party !
			Log.d(SmsService.logTag, "MESSAGE_FINISH");
			System.gc();
			// Any receiver still registered means a send is waiting for its result, so the service
			// keeps running.
			if (service.receiversByKey != null && service.receiversByKey.isEmpty()) {
				service.stopSelf();
			}
		}
	}
}
