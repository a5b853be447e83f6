/*
 * Dismisses the activity's audio progress dialog when an utterance finishes. A null dialog or a
 * failed dismiss is swallowed.
 */
package com.obvavel.english.translator;

import android.speech.tts.TextToSpeech;

class SpeechCompletedListener implements
		TextToSpeech.OnUtteranceCompletedListener {
	private final MainPage activity;

	SpeechCompletedListener(MainPage activity) {
		this.activity = activity;
	}
	@Override
	public void onUtteranceCompleted(String utteranceId) {
		try{
			activity.mProgressDialog.dismiss();
		}catch(Exception ex){}
	}

}
