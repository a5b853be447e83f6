/*
 * Translates the input from Afrikaans to English off the UI thread while a progress dialog is
 * shown. onPreExecute opens the dialog, doInBackground builds the af-en URL from the activity's
 * fields and calls getTranslatedText, and onPostExecute closes the dialog and fills the output
 * field.
 */
package com.obvavel.english.translator;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.EditText;

import java.net.URLEncoder;

//Task Class To translate Afrikaans To English
class TranslateToEnglishTask extends AsyncTask<String, Void, String> {
	private final MainPage activity;

	TranslateToEnglishTask(MainPage activity) {
		this.activity = activity;
	}
	ProgressDialog pDialog;

	@Override
	protected String doInBackground(String... arg0) {
		String result = "";
		activity.Url_af_en = activity.urlZero + activity.finalkey
				+ activity.parametr_Url_af_en + URLEncoder.encode(arg0[0]);
		try {
			result = MainPage.getTranslatedText(activity.Url_af_en);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

	@Override
	protected void onPreExecute() {
		pDialog = new ProgressDialog(activity);
		pDialog.setMessage(activity.getResources().getString(
				R.string.pleaseWaitTranslation));
		pDialog.show();
	}

	@Override
	protected void onPostExecute(String result) {
		try{
			pDialog.dismiss();
		}catch(Exception ex){}
		EditText et = (EditText) activity.findViewById(R.id.ouput);
		// A failed request returns an empty string, which clears the output field.
		et.setText(result);
	}

}
