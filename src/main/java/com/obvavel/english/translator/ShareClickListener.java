/*
 * Forwards each click on the view it is attached to to the activity's shareText, which builds the
 * share intent.
 */
package com.obvavel.english.translator;

import android.view.View;

// user clicked on the "Share" button
class ShareClickListener implements View.OnClickListener {

	private final MainPage activity;

	ShareClickListener(MainPage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareText();
	}
}
