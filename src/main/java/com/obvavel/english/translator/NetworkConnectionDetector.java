package com.obvavel.english.translator;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// tells whether the device is online before a translation is requested
class NetworkConnectionDetector {
	private final Context context;

	NetworkConnectionDetector(Context context) {
		this.context = context;
	}

	boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
