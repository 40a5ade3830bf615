/*
 * Runs off the main thread to turn one group number into contact messages. It loads the group's
 * message and contacts from the database, stores each contact's built text as its tag, and appends
 * the contacts to the service's pendingMessages. When it completes, it posts 201 and then 200 to
 * the service handler, so the next queued number loads and sending starts.
 */
package com.alretec.groupsms.service;

import android.os.AsyncTask;

import com.alretec.groupsms.StringUtils;
import com.alretec.groupsms.model.ContactModel;
import com.alretec.groupsms.model.MessageModel;
import com.alretec.groupsms.db.DatabaseHelper;

import java.util.ArrayList;

final class ContactsTask extends AsyncTask {
	final SmsService service;

	ContactsTask(SmsService service) {
		this.service = service;
	}

	final protected Object doInBackground(Object... arguments) {
		String[] args = (String[]) arguments;
		Thread.currentThread().setName("ExtractContactsTask");
		String groupNumber = args[0];
		if (!StringUtils.isBlank(groupNumber)) {
			MessageModel messageModel = DatabaseHelper.getInstance(service).getMessageDao().findByIdentifier(groupNumber);
			ArrayList contactModels = DatabaseHelper.getInstance(service).getContactDao().findByIdentifier(groupNumber);
			if (contactModels != null) {
				for (Object cmObj : contactModels) {
					ContactModel cm=(ContactModel)cmObj;
					// The tag is the text that sendSms later splits and sends, and that the result
					// receiver writes to the sent box.
					cm.setTag(messageModel.buildMessage(service, cm));
				}
			}
			if (contactModels != null && contactModels.size() > 0) {
				service.pendingMessages.addAll(contactModels);
			}
		}
		return this;
	}

	final protected void onProgressUpdate(Object... values) {
	}

	final protected void onPostExecute(Object result) {
		SmsService.handler.sendEmptyMessage(201);
		SmsService.handler.sendEmptyMessage(200);

	}
}
