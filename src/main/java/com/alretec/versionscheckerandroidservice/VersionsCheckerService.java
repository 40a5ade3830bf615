/*
 * Runs a one-shot remote check and keeps its outcome in shared preferences. startCheck records the
 * preference file name and key in static fields, then starts the service with the URL as an extra.
 * onStart hands that URL to a VersionCheckTask, which writes the flag and stops the service.
 * isUpdateRequired reads the flag back. It returns false until startCheck has set both names in
 * this process.
 */
package com.alretec.versionscheckerandroidservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.alretec.versionscheckerandroidservice.util.Constants;
import com.alretec.versionscheckerandroidservice.util.Logger;

public class VersionsCheckerService extends Service {
	static String prefsName;
	static String prefsKey;

	public static void startCheck(final Context context, final String remoteUrl, String prefsName, String prefsKey) {
		VersionsCheckerService.prefsName = prefsName;
		VersionsCheckerService.prefsKey = prefsKey;
		Intent intent = new Intent(context, VersionsCheckerService.class);
		intent.putExtra(Constants.extraUrl, remoteUrl);
		context.startService(intent);
	}

	public static boolean isUpdateRequired(final Context context) {
		if (prefsName != null && prefsKey != null) {
			return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(prefsKey, false);
		} else {
			return false;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.log("Service On Create");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log("Service On Destroy");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			Bundle extras = intent.getExtras();
			// Only a non-null URL extra starts a task.
			String url = extras.getString(Constants.extraUrl);
			Logger.log("Service On Start with url : " + url);
			if (url != null) {
				new VersionCheckTask(this).execute(new String[] { url });
			}
		}
	}
}
