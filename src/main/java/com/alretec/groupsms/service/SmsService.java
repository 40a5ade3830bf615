package com.alretec.groupsms.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.util.Log;

import com.alretec.groupsms.model.ContactModel;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Sends queued group messages one at a time. Handler codes drive the work: 201 loads the next
 * queued number, 200 sends the next message, and 203 stops the service once no receivers remain.
 */
public class SmsService extends Service {
	public static String logTag = "TAG";
	private static boolean running = false;

	Hashtable receiversByKey;
	static ArrayList pendingNumbers;
	ArrayList pendingMessages;
	static Handler handler;

	
	private BroadcastReceiver createReceiver(ContactModel message, boolean isLast) {
		return new SmsResultReceiver(this, message, isLast);
	}

	/**
	 * Each group number is queued only once, so duplicates are ignored. If the service is not
	 * running, this starts it. Otherwise the handler is asked to load the next number.
	 */
	public static void enqueueNumber(Context appContext, String groupNumber) {
		if (pendingNumbers == null) {
			pendingNumbers = new ArrayList<String>();
		}
		if (!pendingNumbers.contains(groupNumber)) {
			pendingNumbers.add(groupNumber);
		}

		if (!running) {
			appContext.startService(new Intent(appContext, SmsService.class));
		} else if (running && handler != null) {
			handler.sendEmptyMessage(201);
		}
	}

	/**
	 * Splits the text into parts and registers one receiver per part, each on its part's own
	 * action, so that each part's result reaches its own receiver. The receiver list is stored
	 * under "identifier_id" so that the receivers can remove it when every part has reported.
	 */
	public final void sendSms(Context appContext, ContactModel message) {
		// The action is unique per message. For example, identifier "g1" with id 7 gives
		// "SMS_SENT_g1_7", and its first part's action is "SMS_SENT_g1_7_1".
		String sentAction = "SMS_SENT_" + message.getIdentifier() + "_" + message.getId();
		ArrayList<PendingIntent> sendingIntents = new ArrayList<PendingIntent>();
		ArrayList messageReceivers = new ArrayList();
		SmsManager sms = SmsManager.getDefault();
		ArrayList<String> parts = sms.divideMessage(message.getTag());
		int partCount = parts.size();
		// one receiver per part; only the last part's receiver completes the message
		for (int index = 1; index <= partCount; index++) {
			String partAction = sentAction + "_" + index;
			if (index == partCount) {
				BroadcastReceiver receiver = createReceiver(message, true);
				appContext.registerReceiver(receiver, new IntentFilter(partAction));
				messageReceivers.add(receiver);
			} else {
				BroadcastReceiver receiver = createReceiver(message, false);
				appContext.registerReceiver(receiver, new IntentFilter(partAction));
				messageReceivers.add(receiver);
			}
			sendingIntents.add(PendingIntent.getBroadcast(appContext, 0, new Intent(partAction), 0));
		}
		// This key must match the one SmsResultReceiver rebuilds to find and remove its list.
		receiversByKey.put(message.getIdentifier() + "_" + message.getId(), messageReceivers);
		sms.sendMultipartTextMessage(message.getPhone(), null, parts, sendingIntents, null);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		if (pendingMessages == null) {
			pendingMessages = new ArrayList<ContactModel>();
		}
		if (receiversByKey == null) {
			receiversByKey = new Hashtable();
		}
		if (handler == null)
			handler = new SmsHandler(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		pendingNumbers.clear();
		Log.d(logTag, "Service On Destroy");
		handler.removeMessages(201);
		handler.removeMessages(200);
		handler.removeMessages(203);
		// Both are static and reset here. The next enqueueNumber creates a new list, and onCreate
		// creates a new handler.
		pendingNumbers = null;
		handler = null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Starts loading the first queued number.
		handler.sendEmptyMessage(201);

	}
}
