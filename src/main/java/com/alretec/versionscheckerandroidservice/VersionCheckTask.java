/*
 * Fetches a URL in the background and turns the body into a flag: 1 when the body is at most two
 * characters long and starts with '1', otherwise 0. The flag is saved as a boolean under the
 * service's static preference file and key. The service is then stopped, so each start performs
 * one request.
 */
package com.alretec.versionscheckerandroidservice;

import android.os.AsyncTask;

import com.alretec.versionscheckerandroidservice.util.HttpFetcher;
import com.alretec.versionscheckerandroidservice.util.Logger;

import android.content.Context;
import android.content.SharedPreferences;

final class VersionCheckTask extends AsyncTask {
	VersionsCheckerService service;
	
	VersionCheckTask(VersionsCheckerService service){
		this.service=service;
	}
	final protected Object doInBackground(Object... arguments) {
		int result = 0;
		String[] args = (String[]) arguments;

		Logger.log("request on : " + args[0]);
		// send request
		String response = HttpFetcher.fetch(args[0]);
		if (!response.equals("")) {
			final byte[] responseBytes = response.getBytes();
			Logger.log("response : " + response);
			Logger.log("length : " + response.length());
			if (response.length() > 0) {
				for (int i = 0; i < response.length(); i++) {
					Logger.log("value : [" + responseBytes[i] + "]");
				}
				// fetch appends a newline to every line. A body of "1" therefore arrives as "1\n",
				// has length 2 and gives 1, while "10" arrives as "10\n", has length 3 and gives
				// 0.
				if (response != null && response.length() <= 2 && Character.toString(response.charAt(0)).equals("1")) {
					Logger.log("equals 1 : ");
					result = 1;
				}
			}
		}
		return result;
	}

	final protected void onProgressUpdate(Object... values) {
	}

	final protected void onPostExecute(Object result) {
		Integer serverResult = (Integer) result;
		Logger.log("server result : " + serverResult);
		SharedPreferences.Editor editor = service.getSharedPreferences(VersionsCheckerService.prefsName, Context.MODE_PRIVATE).edit();
		editor.putBoolean(VersionsCheckerService.prefsKey, serverResult != 0);
		editor.commit();
		Logger.log("stopSelf requested");
		service.stopSelf();
	}
}
