/*
 * Single-method callback that is run to refresh the UI when a broadcast arrives.
 */
package com.alretec.groupsms.broadcast;

public interface UpdateUiListener {
	
	public void onUiUpdate();

}
