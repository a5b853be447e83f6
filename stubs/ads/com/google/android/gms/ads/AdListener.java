// Stand-in for the ads SDK's AdListener: not the real SDK, only the members this app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
	// called when an interstitial that was shown is closed
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
