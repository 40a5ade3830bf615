/*
 * Forwards every received broadcast, whatever its intent, to the listener given at construction,
 * which must be non-null when a broadcast arrives.
 */
package com.alretec.groupsms.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateUIBroadcastReceiver extends BroadcastReceiver {

	private UpdateUiListener listener;
	
	public UpdateUIBroadcastReceiver(UpdateUiListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.listener.onUiUpdate();
	}

}
