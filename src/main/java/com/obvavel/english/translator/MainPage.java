/*
 * Hosts the translator screen: two buttons each start an AsyncTask that sends the input text to
 * the translate web API, one per direction, and the result fills the output field, which can be
 * copied, shared or spoken. onCreate starts the key fetch, the text-to-speech data check and both
 * ads, then attaches the Share and Copy listeners. The helper classes call back into
 * package-visible fields and methods here, such as finalkey, waitDialog, mProgressDialog and
 * requestInterstitialAd. Speech readiness flows from checkTtsData through onActivityResult to
 * onInit, and the last translate button pressed decides which locale speakText uses.
 */
package com.obvavel.english.translator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainPage extends Activity implements TextToSpeech.OnInitListener {
	/**
	 * These locales are checked in onInit and passed to setLanguage in speakText; lang chooses
	 * between them.
	 */
	Locale English = Locale.US;
	Locale Afrikaans = new Locale("AF");
	
	
	private TextToSpeech tts;
	/**
	 * Each flag is set only in onInit, when the engine reports that locale as available. speakText
	 * refuses to speak a language whose flag is false.
	 */
	private boolean language1TtsReady = false;
	private boolean language2TtsReady = false;

	Button ShareBtn;
	TextView outputTxtView;
	Button CopyBtn;
	/**
	 * RateDialogListener stores this under the alertMsgToast preference. onBackPressed reads the
	 * preference to decide whether to ask again.
	 */
	int AlertBoxValue = 1; // for asking to user rate our app with 1

	// translate request url (Yandex translate api); the key is appended
	// after it has been fetched at startup
	String urlZero = "https://translate.yandex.net/api/v1.5/tr.json/translate?key=";
	/**
	 * Each translate task rebuilds its URL from urlZero, finalkey, the direction parameter and the
	 * encoded text, so these hold only the latest request.
	 */
	String Url_en_af = "";
	String Url_af_en = "";
	/**
	 * Stays empty until FetchKeyTask succeeds, so a translation started earlier builds its URL
	 * with no key.
	 */
	String finalkey = "";
	private int clickCounter = 0;
	/**
	 * clickCounter counts clicks on both translate buttons together. triggerad sets how often the
	 * interstitial wait dialog comes back.
	 */
	private int triggerad = 3;
	ProgressDialog waitDialog;
	/**
	 * Appended after the key; the encoded source text follows text= directly.
	 */
	String parametr_Url_en_af = "&lang=en-af&text=";
	String parametr_Url_af_en = "&lang=af-en&text=";

	/**
	 * Opened by showAudioProgress after each speak call. SpeechCompletedListener dismisses it when
	 * the utterance finishes, or speakText's catch block does.
	 */
	ProgressDialog mProgressDialog; // audio
	/**
	 * Set by the last successful translate click: LAN_1 pairs with English and LAN_2 with
	 * Afrikaans in speakText. Starts as LAN_1.
	 */
	private Language lang = Language.LAN_1;

	/**
	 * Created in setupInterstitialAd. FullAdListener reloads it after it closes or fails to load,
	 * and AdWaitTimer shows it.
	 */
	InterstitialAd ourinterstitialAd;

	/**
	 * Joins the lines without their line breaks, so "a\nb" becomes "ab". The stream is closed even
	 * when reading throws.
	 */
	private static String convertStreamToString(InputStream is) throws IOException {

		BufferedReader r = new BufferedReader(new InputStreamReader(is));
		StringBuilder total = new StringBuilder();
		String line;
		try {
			while ((line = r.readLine()) != null) {
				total.append(line);
			}
		} finally {
			is.close();
		}
		return total.toString();
	}

	/**
	 * Performs a blocking GET and returns the first entry of the JSON "text" array when the "code"
	 * field is 200. For {"code":200,"text":["Hallo"]} the result is Hallo. A bad url, a network
	 * error, a parse error or any other code returns an empty string. Because the call is
	 * synchronous, the two translate tasks call it from doInBackground.
	 */
	public static String getTranslatedText(String url) {
		String result = "";
		InputStream is = null;
		String json = "";
		JSONObject jObj = null;
		String responseCode = "";
		DefaultHttpClient httpClient = null;

		// Making HTTP request
		try {
			// defaultHttpClient
			httpClient = new DefaultHttpClient();
			HttpGet httpGet = null;
			try {
				httpGet = new HttpGet(url);
			} catch (Exception ex) {
				return result;
			}
			HttpResponse httpResponse = null;
			try {
				httpResponse = httpClient.execute(httpGet);
			} catch (Exception ex) {
				return result;
			}
			HttpEntity httpEntity = null;
			try {
				httpEntity = httpResponse.getEntity();
			} catch (Exception ex) {
				return result;
			}
			try {
				is = httpEntity.getContent();
			} catch (Exception ex) {
				return result;
			}
			if (is != null) {
				try {
					json = convertStreamToString(is);
				} catch (Exception ex) {
					return result;
				}
			}
		} catch (Exception e) {
			return result;
		} finally {
			// The finally block also runs for the early returns above, so the connection manager
			// is shut down on every exit path.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		try {
			// When the entity had no content, json is still empty, so this constructor throws and
			// the result stays empty.
			jObj = new JSONObject(json);
			// The value is compared as trimmed text, so a numeric 200 and the string "200" both
			// match.
			responseCode = jObj.get("code").toString().trim();
			if (responseCode.equalsIgnoreCase("200")) {
				JSONArray jArray = jObj.getJSONArray("text");
				result = jArray.get(0).toString();
			}
		} catch (Exception e) {
			return result;
		}
		return result;
	}

	/**
	 * Does nothing, not even a toast, when the output is empty.
	 */
	final void copyOutputText() {
		outputTxtView = (TextView) findViewById(R.id.ouput);
		String copiedText = (outputTxtView.getText()).toString();
		String toastmessage = getApplicationContext().getString(
				R.string.TextCopied);
		if (copiedText.length() > 0) {
			// Before Honeycomb only the older text clipboard exists; later versions store a
			// ClipData on the content clipboard. Both branches show the same TextCopied toast.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager clp = (android.text.ClipboardManager) getSystemService("clipboard");
				clp.setText(copiedText);
				Toast.makeText(getApplicationContext(), toastmessage, Toast.LENGTH_LONG).show();
			} else {
				android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) getSystemService("clipboard");
				ClipData clip = ClipData.newPlainText("Copied text",
						copiedText);
				clipboardManager.setPrimaryClip(clip);
				Toast.makeText(getApplicationContext(), toastmessage, Toast.LENGTH_LONG).show();
			}

		}
	}

	@SuppressLint("NewApi")
	private void makeOutputSelectable() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				EditText tv = (EditText) findViewById(R.id.ouput);
				tv.setTextIsSelectable(true);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The dialog has only a positive button. Its listener records the answer, opens the store page
	 * and then leaves the screen.
	 */
	private void displayRatingDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.rateTitle))
				.setMessage(getResources().getString(R.string.rate_msg))
				.setPositiveButton(android.R.string.yes,
						new RateDialogListener(this)).create().show();
	}

	// leaves the page through the default back behaviour
	void defaultBackPressed() {
		// Calls Activity's own back handling and skips the rating check in onBackPressed.
		// RateDialogListener uses it after the user accepts.
		super.onBackPressed();
	}

	/**
	 * When the installer package equals the name compared below, the amzn: details link is opened;
	 * otherwise the market: link for this package is. A null installer, as getInstallerPackageName
	 * returns for sideloaded apps, throws inside the try, so isamazon stays false.
	 */
	final void openAppInStore() {
		String installerPackage = null;
		boolean isamazon = false;
		try {
			PackageManager pm = getPackageManager();
			String appPackage = getPackageName();
			installerPackage = pm.getInstallerPackageName(appPackage);
			String amazonStore = "com.amazon.venezia";
			isamazon = installerPackage.equals(amazonStore);
		} catch (Exception ex) {
		}
		if (!isamazon) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + this.getPackageName())));
		} else {
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("amzn://apps/android?p="
								+ this.getPackageName())));
			} catch (Exception notFound) {
			}

		}
	}

	/**
	 * Request code 0 ties this check to onActivityResult. If no activity handles the check action,
	 * only the AudioSupport toast appears and tts stays null.
	 */
	private void checkTtsData() {
		try {
			Intent checkIntent = new Intent();
			checkIntent
					.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			startActivityForResult(checkIntent, 0);
		} catch (Exception ex) {
			Toast.makeText(this,
					getResources().getString(R.string.AudioSupport),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A new dialog replaces the reference on each call. SpeechCompletedListener dismisses
	 * whichever dialog the field holds when speech ends.
	 */
	private void showAudioProgress() {
		mProgressDialog = new ProgressDialog(MainPage.this);
		mProgressDialog.setMessage(getResources().getString(
				R.string.pleaseWaitAudio));
		mProgressDialog.show();
	}

	private void hideKeyboard() {
		try {
			EditText ET = (EditText) findViewById(R.id.input);
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ET.getWindowToken(), 0);
		} catch (Exception ex) {
		}
	}

	private void loadBannerAd() {
		AdView adView = (AdView) this.findViewById(R.id.adViewBottom);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("481604B01EAC7F65F40A251E9FBFD6EC")
				.build();
		adView.loadAd(adRequest);
	}

	private void showAdWaitDialog() {
		try {
			// The wait dialog appears only when an interstitial is already loaded, so AdWaitTimer
			// has an ad to show when it ends after 2000 ms.
			if (ourinterstitialAd.isLoaded()) {
				waitDialog = ProgressDialog.show(MainPage.this, "", "");
				waitDialog.setCancelable(false);
				new AdWaitTimer(MainPage.this, 2000, 1000).start();
			}
		} catch (Exception ex) {
		}
	}

	private void setupInterstitialAd() {
		ourinterstitialAd = new InterstitialAd(this);
		ourinterstitialAd.setAdUnitId(getResources().getString(
				R.string.fullads));
		ourinterstitialAd.setAdListener(new FullAdListener(this));
	}

	/**
	 * Called once from onCreate and again by FullAdListener after every close or load failure, so
	 * a fresh ad keeps loading.
	 */
	final void requestInterstitialAd() {
		AdRequest ad = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("481604B01EAC7F65F40A251E9FBFD6EC")
				.build();
		ourinterstitialAd.loadAd(ad);
	}

	public void shareText() {
		outputTxtView = (TextView) findViewById(R.id.ouput);
		String SenderText = (outputTxtView.getText()).toString();
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared translation");
		sendIntent.putExtra(Intent.EXTRA_TEXT, SenderText);
		startActivity(Intent.createChooser(sendIntent, "Share via"));
	}

	/**
	 * Translates the input to English. Without a connection only a toast appears: no task runs,
	 * the counter is unchanged and lang keeps its value.
	 */
	public void lngbtn1Clk(View v) {
		NetworkConnectionDetector networkConDet = new NetworkConnectionDetector(this);
		if (!networkConDet.isConnected()) {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.internetEnableConnection),
					Toast.LENGTH_SHORT).show();
		} else {
			EditText et = (EditText) findViewById(R.id.input);
			// Perform action on click
			TranslateToEnglishTask ToEnglish = new TranslateToEnglishTask(this);
			ToEnglish.execute(et.getText().toString());
			hideKeyboard();
			// The wait dialog shows on the first click and then whenever the counter is a multiple
			// of triggerad. With triggerad 3, clicks 1, 3, 6 and 9 trigger it.
			if (clickCounter == 0) {
				showAdWaitDialog();
			}
			clickCounter++;
			if (clickCounter % triggerad == 0) {
				showAdWaitDialog();
			}
			// Set after the task starts, so speakText speaks the text this click produces in
			// English.
			lang = Language.LAN_1;
		}
	}

	/**
	 * Does the same as lngbtn1Clk for the other direction and shares clickCounter with it, so the
	 * ad timing counts clicks on both buttons together.
	 */
	public void lngbtn2Clk(View v) {
		NetworkConnectionDetector networkConDet = new NetworkConnectionDetector(this);
		if (!networkConDet.isConnected()) {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.internetEnableConnection),
					Toast.LENGTH_SHORT).show();
		} else {
			EditText et = (EditText) findViewById(R.id.input);
			// perform action on click
			TranslateToAfrikaansTask ToAfrikaans = new TranslateToAfrikaansTask(
					this);
			ToAfrikaans.execute(et.getText().toString());
			hideKeyboard();
			if (clickCounter == 0) {
				showAdWaitDialog();
			}
			clickCounter++;
			if (clickCounter % triggerad == 0) {
				showAdWaitDialog();
			}
			lang = Language.LAN_2;
		}
	}

	/**
	 * On a pass, the engine is created with this activity as its init listener, which leads to
	 * onInit. Otherwise a toast appears and the install-data screen opens; tts stays null.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				tts = new TextToSpeech(this, this);
			} else {
				Toast.makeText(
						this,
						R.string.installTTS,
						Toast.LENGTH_LONG).show();
				try {
					Intent installIntent = new Intent();
					installIntent
							.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					startActivity(installIntent);
				} catch (Exception ex) {
					System.out.println("Unable to Install voice pack");
				}
			}
		}
	}

	// back button clicked
	public void onBackPressed() {
		try {
			SharedPreferences msgSharedPref = PreferenceManager
					.getDefaultSharedPreferences(MainPage.this);
			// -1 means the preference was never written, so back shows the rating dialog instead
			// of leaving. Once a value is stored, back leaves normally in both branches.
			int mgConfig = msgSharedPref.getInt("alertMsgToast", -1);
			if (mgConfig == -1) {
				displayRatingDialog();
			} else if (mgConfig == AlertBoxValue) {
				super.onBackPressed();
			} else {
				super.onBackPressed();
			}
		} catch (Exception ex) {
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page);
		FetchKeyTask fetchKey = new FetchKeyTask(this);
		fetchKey.execute();
		ShareBtn = (Button) findViewById(R.id.ShareBtn);
		CopyBtn = (Button) findViewById(R.id.CopyBtn);

		checkTtsData();
		makeOutputSelectable();
		loadBannerAd();
		// The interstitial must be created here before requestInterstitialAd loads into it.
		setupInterstitialAd();
		requestInterstitialAd();

		android.app.ActionBar ab = getActionBar();
		ab.setBackgroundDrawable(new ColorDrawable(Color.rgb(8, 85, 118)));// action
																			// bar
																			// color
		ShareBtn.setOnClickListener(new ShareClickListener(this));

		CopyBtn.setOnClickListener(new CopyClickListener(this));

	}

	// finish
	public void onDestroy() {
		// tts is null when the voice check failed or never returned; otherwise the engine is
		// stopped and released.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}

	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// A language counts as ready when the engine has it with or without a country variant.
			// An unavailable locale keeps its flag false, so speakText shows a toast instead.
			if (tts.isLanguageAvailable(English) == TextToSpeech.LANG_COUNTRY_AVAILABLE
					|| tts.isLanguageAvailable(English) == TextToSpeech.LANG_AVAILABLE) {
				language1TtsReady = true;

			}
			if (tts.isLanguageAvailable(Afrikaans) == TextToSpeech.LANG_COUNTRY_AVAILABLE
					|| tts.isLanguageAvailable(Afrikaans) == TextToSpeech.LANG_AVAILABLE) {
				language2TtsReady = true;

			}
			// The completion listener fires only for utterances that carry an utterance id, which
			// speakText sets.
			tts.setOnUtteranceCompletedListener(new SpeechCompletedListener(
					this));
		}
	}

	protected void onPause() {
		try {
			// Speech stops when the activity leaves the foreground; the engine itself lives until
			// onDestroy.
			if (tts != null) {
				if (tts.isSpeaking()) {
					tts.stop();
				}
			}
		} catch (Exception ex) {
		}
		super.onPause();
	}

	/**
	 * Speaks the output field in the locale chosen by lang. Blank text does nothing.
	 */
	public void speakText(View v) {
		EditText et = (EditText) findViewById(R.id.ouput);
		String text = et.getText().toString();
		if (et != null) {
			if (text != null) {
				try {
					if (!text.trim().equals("")) {
						if (lang == Language.LAN_1) {
							if (language1TtsReady) {
								// A LANG_MISSING_DATA or LANG_NOT_SUPPORTED result only adds a
								// toast; speaking still goes ahead.
								int result = tts.setLanguage(English);
								if (result == TextToSpeech.LANG_MISSING_DATA
										|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
									Toast.makeText(
											this,
											getResources()
													.getString(
															R.string.AudioSupport),
											Toast.LENGTH_SHORT).show();
								}
								HashMap<String, String> params = new HashMap<String, String>();
								// This utterance id is what makes SpeechCompletedListener fire and
								// close the progress dialog opened next.
								params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "theUtId");
								tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
								showAudioProgress();
							} else {
								Toast.makeText(
										this,
										getResources().getString(
												R.string.language1)
												+ " "
												+ getResources().getString(
														R.string.AudioSupport),
										Toast.LENGTH_SHORT).show();
							}

						} else if (lang == Language.LAN_2) {
							if (language2TtsReady) {
								int result = tts.setLanguage(Afrikaans);
								if (result == TextToSpeech.LANG_MISSING_DATA
										|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
									Toast.makeText(
											this,
											getResources()
													.getString(
															R.string.AudioSupport),
											Toast.LENGTH_SHORT).show();
								}
								 HashMap<String, String> params = new HashMap<String, String>();
								 params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,"theUtId");
								tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
								showAudioProgress();
							} else {
								Toast.makeText(
										this,
										getResources().getString(
												R.string.language2)
												+ " "
												+ getResources().getString(
														R.string.AudioSupport),
										Toast.LENGTH_SHORT).show();
							}
						}

					}

				} catch (Exception ex) {
					// If anything above throws, the last progress dialog is dismissed so it does
					// not stay on screen.
					if(mProgressDialog != null)
					{
					try{
					mProgressDialog.dismiss();
					}catch(Exception sx){}
					}
				}
			}
		}

	}
}
