package com.obvavel.english.translator;

import com.google.android.gms.ads.AdListener;

	// requests a new interstitial ad from the listener callbacks
	class FullAdListener extends AdListener {
		private final MainPage activity;
	
		FullAdListener(MainPage activity) {
			this.activity = activity;
		}

		@Override
		public void onAdClosed() {
			// Loads the next interstitial so one is ready for a later click.
			activity.requestInterstitialAd();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Retries loading immediately after a failure.
			activity.requestInterstitialAd();
		}
	}
