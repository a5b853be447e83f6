/*
 * Handles the rating dialog's positive button: it stores AlertBoxValue under alertMsgToast so
 * onBackPressed stops asking, opens the store page, and then leaves through defaultBackPressed,
 * which skips the rating check.
 */
package com.obvavel.english.translator;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class RateDialogListener implements DialogInterface.OnClickListener {
	private final MainPage activity;

	RateDialogListener(MainPage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor msgSharedPref = PreferenceManager
				.getDefaultSharedPreferences(activity).edit();
		msgSharedPref.putInt("alertMsgToast",
				activity.AlertBoxValue);
		msgSharedPref.commit();
		activity.openAppInStore();
		activity.defaultBackPressed();
	}
}
