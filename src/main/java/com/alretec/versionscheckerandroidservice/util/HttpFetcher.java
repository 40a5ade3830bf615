/*
 * Performs a blocking HTTP GET and returns the whole response body as text. It returns an empty
 * string when there is no entity or the request throws. The status line is logged but not checked,
 * so an error page's body is returned like any other body.
 */
package com.alretec.versionscheckerandroidservice.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpFetcher {

	private static String readStream(InputStream is) {
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		StringBuilder response = new StringBuilder();
		String line;
		try {
			while ((line = rd.readLine()) != null) {

				// Every line gets a trailing newline, so any non-empty body ends with "\n".
				// VersionCheckTask's length check counts that character.
				response.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		return response.toString();

	}

	public static String fetch(String url) {
		HttpClient client = new DefaultHttpClient();
		HttpResponse httpResponse;
		String remoteString = "";
		HttpGet getRequest = new HttpGet(url);

		try {
			httpResponse = client.execute(getRequest);
			Logger.log(httpResponse.getStatusLine().toString()+" - "+url);
			final HttpEntity entity = httpResponse.getEntity();

			if (entity != null) {

				InputStream instream = entity.getContent();
				remoteString = readStream(instream);
				instream.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return remoteString;
	}
}
