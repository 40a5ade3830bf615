/*
 * Sends debug lines to the Android log under a fixed tag, but only while enabled is true.
 */
package com.alretec.versionscheckerandroidservice.util;

import android.util.Log;

public final class Logger {
	private static boolean  enabled=false;
	private static String tag="VersionsCheckerAndroidService";

	public static void log(String log){
		if(enabled){
			Log.d(tag,log);
		}
	}
}
