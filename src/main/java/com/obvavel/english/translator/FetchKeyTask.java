/*
 * Downloads a translation key on a background thread and stores it in the activity's finalkey,
 * which both translate tasks put into their request URLs. Only the first line of the response is
 * read. Any failure yields an empty string, and an empty or blank result leaves finalkey
 * unchanged.
 */
package com.obvavel.english.translator;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

//class to fetch api key
class FetchKeyTask extends AsyncTask<String, Void, String> {
	final private MainPage activity;
	String result = null;

	FetchKeyTask(MainPage activity) {
		this.activity = activity;

	}

	private String getTheKey() {
		String finalKey = "";
		InputStream is = null;
		BufferedReader reader = null;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(
					"https://config.example/translate-key.html")
					.openConnection();
			c.connect();
			is = c.getInputStream();
			reader = new BufferedReader(new InputStreamReader(is));

			// An empty body makes readLine return null, which is turned into an empty string.
			finalKey = reader.readLine();
			if (finalKey == null) {
				finalKey = "";
			}
			reader.close();
		} catch (Exception ex) {
		} finally {
			try {
				is.close();
			} catch (Exception ex) {
			}
		}
		return finalKey;
	}

	protected String doInBackground(String... Key) {
		try {
			result = getTheKey();
		} catch (Exception ex) {

		}
		return result;
	}

	// update api key
	protected void onPostExecute(String theKey) {
		try {
			// A blank key is ignored, so whatever finalkey already holds is kept.
			if (!theKey.trim().equalsIgnoreCase("")) {
				activity.finalkey = theKey;
			}
		} catch (Exception ex) {
		}

	}

}
