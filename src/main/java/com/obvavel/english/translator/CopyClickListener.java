/*
 * Forwards each click on the view it is attached to to the activity's copyOutputText, which holds
 * all the copy logic.
 */
package com.obvavel.english.translator;

import android.view.View;

// user clicked on the "Copy" button
class CopyClickListener implements View.OnClickListener {

	private final MainPage activity;

	CopyClickListener(MainPage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.copyOutputText();
	}
}
