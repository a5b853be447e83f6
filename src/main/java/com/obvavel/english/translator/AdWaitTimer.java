/*
 * Counts down once a wait dialog is open, then shows the activity's interstitial ad and dismisses
 * that dialog. onTick does nothing, so only the end of the countdown matters.
 */
package com.obvavel.english.translator;

import android.os.CountDownTimer;

//countdown timer for waiting of ad timer
class AdWaitTimer extends CountDownTimer {
	private final MainPage activity;

	public AdWaitTimer(MainPage activity,long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		if (activity != null && !activity.isFinishing()) {
			activity.ourinterstitialAd.show();
		}
		try {
			if (activity.waitDialog != null) {
				activity.waitDialog.dismiss();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}
}
