/*
 * Tests MainPage by running the real activity and checking what it visibly does: translated
 * output, toasts, dialogs, started intents, clipboard contents, speech and ad state. Each test
 * calls launch(), which builds and sets up the activity and then waits until finalkey is filled
 * from TranslateServer. The translate() helper types text, clicks a language button, finds the
 * dialog that click opened and waits for it to close. Both helpers rely on waitUntil, which
 * alternates sleeping with idling the main looper so that background work and the callbacks it
 * posts can finish.
 */
package com.obvavel.english.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.TranslateServer;

@RunWith(AppRunner.class)
public class MainPageTest {

	/** Idles the main looper while the app's AsyncTasks work in the background, until check holds. */
	static void waitUntil(BooleanSupplier check) throws InterruptedException {
		// Runs at most 1000 rounds of 10 ms, so about ten seconds of sleep in all. The sleep gives
		// background threads time to work, and idling runs what they posted back to the main
		// looper.
		for (int i = 0; i < 1000 && !check.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more after the loop, so one that never held fails the test
		// instead of returning quietly.
		assertTrue(check.getAsBoolean());
	}

	/** Starts the page as the launcher does, and lets its key fetch finish. */
	static MainPage launch() throws InterruptedException {
		MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
		// The page counts as ready once finalkey is non-empty. A null finalkey would throw
		// NullPointerException inside the check instead of waiting.
		waitUntil(() -> !page.finalkey.isEmpty());
		return page;
	}

	private static String output(MainPage page) {
		return ((EditText) page.findViewById(R.id.ouput)).getText().toString();
	}

	/** Types the text, clicks the translate button, and waits until its "please wait" dialog closes. */
	private static String translate(MainPage page, int button, String text) throws InterruptedException {
		((EditText) page.findViewById(R.id.input)).setText(text);
		// Counting the dialogs shown before the click lets the next lines pick the one this click
		// opened, even when earlier dialogs stay in the list. If the click shows no dialog,
		// get(shown) throws IndexOutOfBoundsException.
		int shown = ShadowDialog.getShownDialogs().size();
		page.findViewById(button).performClick();
		Dialog pleaseWait = ShadowDialog.getShownDialogs().get(shown);
		// The helper waits on the dialog rather than on the output, so a blank result can still be
		// returned and tested.
		waitUntil(() -> !pleaseWait.isShowing());
		return output(page);
	}

	@Test
	public void launchOpensThePage() throws InterruptedException {
		MainPage page = launch();
		for (int id : new int[] { R.id.input, R.id.lngbtn1, R.id.lngbtn2, R.id.speakBtn, R.id.adViewBottom }) {
			assertNotNull(page.findViewById(id));
		}
		assertTrue(((EditText) page.findViewById(R.id.ouput)).isTextSelectable());
		View bar = page.getWindow().getDecorView().findViewById(
				page.getResources().getIdentifier("action_bar_container", "id", "android"));
		assertEquals(Color.rgb(8, 85, 118), ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor());
		assertTrue(page.ShareBtn.hasOnClickListeners());
		assertTrue(page.CopyBtn.hasOnClickListeners());
		// The first activity the page starts for a result is expected to be the text-to-speech
		// data check.
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA,
				shadowOf(page).getNextStartedActivityForResult().intent.getAction());
		assertTrue(page.ourinterstitialAd.isLoaded());
	}

	@Test
	public void startFetchesTheKey() throws InterruptedException {
		MainPage page = launch();
		assertEquals(TranslateServer.KEY, page.finalkey);
		// Passing a blank " " result must leave the key already fetched in place.
		new FetchKeyTask(page).onPostExecute(" ");
		assertEquals(TranslateServer.KEY, page.finalkey);
	}

	@Test
	public void translatesAfrikaansToEnglish() throws InterruptedException {
		assertEquals("hello my friend", translate(launch(), R.id.lngbtn1, "hallo my vriend"));
	}

	@Test
	public void translatesEnglishToAfrikaans() throws InterruptedException {
		assertEquals("die hond is groot", translate(launch(), R.id.lngbtn2, "The dog is big"));
	}

	@Test
	public void refusedKeyLeavesTheOutputBlank() throws InterruptedException {
		MainPage page = launch();
		// Any key other than TranslateServer.KEY gets a 401 from the server, and the output is
		// expected to stay empty.
		page.finalkey = "not-the-key";
		assertEquals("", translate(page, R.id.lngbtn2, "good day"));
	}

	@Test
	public void offlineOnlyShowsAToast() throws InterruptedException {
		MainPage page = launch();
		// With no active network, getActiveNetworkInfo returns null, which
		// NetworkConnectionDetector.isConnected treats as offline.
		shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		page.findViewById(R.id.lngbtn1).performClick();
		assertEquals(page.getString(R.string.internetEnableConnection), ShadowToast.getTextOfLatestToast());
		// No dialog appears, so translate() could not be used here, since it expects the click to
		// open one.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void copyPutsTheOutputOnTheClipboard() throws InterruptedException {
		MainPage page = launch();
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		page.CopyBtn.performClick();
		// With an empty output, copy must leave the clipboard untouched and show no toast.
		assertFalse(clipboard.hasPrimaryClip());
		assertNull(ShadowToast.getLatestToast());

		((EditText) page.findViewById(R.id.ouput)).setText("goeie dag");
		page.CopyBtn.performClick();
		assertEquals("goeie dag", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(page.getString(R.string.TextCopied), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheOutputThroughAChooser() throws InterruptedException {
		MainPage page = launch();
		shadowOf(page).clearNextStartedActivities();
		((EditText) page.findViewById(R.id.ouput)).setText("goeie dag");
		page.ShareBtn.performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent inside its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("goeie dag", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Answers the voice-data check that onCreate starts, as the phone's engine would. */
	private static TextToSpeech answerVoiceCheck(MainPage page, int result) {
		// Feeding the result back for the check intent drives the page's onActivityResult. The
		// newest TextToSpeech instance is then taken to be the one the page created.
		Intent check = shadowOf(page).getNextStartedActivityForResult().intent;
		shadowOf(page).receiveResult(check, result, new Intent());
		return ShadowTextToSpeech.getLastTextToSpeechInstance();
	}

	@Test
	public void speaksTheOutputInItsLanguage() throws InterruptedException {
		// Only the locales added here count as available. English plus af-ZA lets both directions
		// speak, while missingVoiceShowsAToast adds only English.
		ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
		ShadowTextToSpeech.addLanguageAvailability(new Locale("af", "ZA"));
		MainPage page = launch();
		TextToSpeech tts = answerVoiceCheck(page, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		// onInit is called by hand with SUCCESS to finish the engine's setup.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

		translate(page, R.id.lngbtn2, "my friend");
		page.findViewById(R.id.speakBtn).performClick();
		assertEquals("my vriend", shadowOf(tts).getLastSpokenText());
		assertEquals("af", shadowOf(tts).getCurrentLanguage().getLanguage());
		// The progress dialog stays up while speech is queued, and one idle of the main looper
		// closes it.
		assertTrue(page.mProgressDialog.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.mProgressDialog.isShowing());

		translate(page, R.id.lngbtn1, "my vriend");
		page.findViewById(R.id.speakBtn).performClick();
		assertEquals("my friend", shadowOf(tts).getLastSpokenText());
		// English text is expected to be spoken in Locale.US itself, not just any locale with
		// language "en".
		assertEquals(Locale.US, shadowOf(tts).getCurrentLanguage());
		// recreate destroys the activity, and the engine is expected to be shut down after the
		// looper runs.
		page.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(tts).isShutdown());
	}

	@Test
	public void missingVoiceShowsAToast() throws InterruptedException {
		ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
		MainPage page = launch();
		TextToSpeech tts = answerVoiceCheck(page, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		translate(page, R.id.lngbtn2, "my friend");
		page.findViewById(R.id.speakBtn).performClick();
		assertNull(shadowOf(tts).getLastSpokenText());
		// The toast text is the language2 string, then a space, then the AudioSupport string.
		assertEquals(page.getString(R.string.language2) + " " + page.getString(R.string.AudioSupport),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingVoiceDataOpensTheInstallScreen() throws InterruptedException {
		MainPage page = launch();
		answerVoiceCheck(page, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
		assertEquals(page.getString(R.string.installTTS), ShadowToast.getTextOfLatestToast());
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(page).getNextStartedActivity().getAction());
	}

	@Test
	public void backAsksForARatingOnce() throws InterruptedException {
		MainPage page = launch();
		shadowOf(page).clearNextStartedActivities();
		page.onBackPressed();
		// The first back press shows the rating dialog instead of finishing the page.
		assertFalse(page.isFinishing());
		Dialog rating = ShadowDialog.getLatestDialog();
		((android.app.AlertDialog) rating).getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.obvavel.english.translator",
				shadowOf(page).getNextStartedActivity().getDataString());
		assertTrue(page.isFinishing());

		// A fresh activity in the same test finishes on its first back press, so the fact that the
		// rating was asked outlives the first activity.
		MainPage again = launch();
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}

	@Test
	public void storeLinkFollowsTheInstaller() throws InterruptedException {
		MainPage page = launch();
		page.getPackageManager().setInstallerPackageName(page.getPackageName(), "com.amazon.venezia");
		shadowOf(page).clearNextStartedActivities();
		page.openAppInStore();
		assertEquals("amzn://apps/android?p=com.obvavel.english.translator",
				shadowOf(page).getNextStartedActivity().getDataString());
	}

	@Test
	public void interstitialShowsOnTheFirstAndEveryThirdClick() throws InterruptedException {
		MainPage page = launch();
		// A one-element array lets the anonymous listener increment a counter that belongs to the
		// enclosing method.
		int[] closed = { 0 };
		page.ourinterstitialAd.setAdListener(new FullAdListener(page) {
			@Override
			public void onAdClosed() {
				closed[0]++;
				// Calling super keeps the page's own close handling while closes are counted.
				super.onAdClosed();
			}
		});
		translate(page, R.id.lngbtn2, "good");
		Dialog adWait = page.waitDialog;
		assertTrue(adWait.isShowing());
		// Two seconds of main-looper time lets the delayed show run. InterstitialAd.show closes
		// the ad at once and calls onAdClosed, so the count becomes 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, closed[0]);
		assertFalse(adWait.isShowing());
		// show() clears the loaded flag, so a true value here means a new load followed the close.
		assertTrue(page.ourinterstitialAd.isLoaded());

		translate(page, R.id.lngbtn2, "good");
		// The second click leaves the same dialog object in waitDialog, and the close count is not
		// checked until after the third click.
		assertSame(adWait, page.waitDialog);
		translate(page, R.id.lngbtn1, "goed");
		assertTrue(page.waitDialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Clicks 1 and 3 showed the ad and click 2 did not, which gives two closes.
		assertEquals(2, closed[0]);
	}
}
