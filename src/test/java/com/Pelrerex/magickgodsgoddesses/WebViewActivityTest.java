/*
 * Exercises WebViewActivity on bundled pages. open() builds the screen with the same extras the
 * list sends. tapLink() first checks that the shown page's HTML really holds the link, then hands
 * the URL to the WebViewClient. Asset links load in place, web links start an outside view only
 * when connected, and MP3 links open a non-cancelable dialog whose player runs on looper time.
 * Screen qualifiers decide whether a "_100" page is swapped for its plain version.
 */
package com.Pelrerex.magickgodsgoddesses;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.Pelrerex.magickgodsgoddesses.support.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The page screen: its "_100" variants, the links in its pages and the audio dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	/**
	 * Every bundled page URL starts with this prefix; removing it gives the path that AssetManager
	 * opens.
	 */
	static final String ASSET = "file:///android_asset/";
	/**
	 * The same four "_100" pages that MainActivityTest expects at positions 3, 4, 10 and 14.
	 */
	static final String[] SMALL_PAGES = {
			"3_PRONUNCIATIONS/PRONUNCIATIONS_100.html",
			"RITUAL_OF_THE_PENTALPHA/RITUAL_OF_THE_PENTALPHA_100.html",
			"11_THE_ORDO_AURUM_SOLIS/THE_ORDO_AURUM_SOLIS_100.html",
			"15_PELREREX_PRODUCTS/PELREREX_PRODUCTS_100.html" };

	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds the page screen straight from the two extras MainActivity sends, without going
	 * through the list.
	 */
	static WebViewActivity open(String path) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(),
				WebViewActivity.class);
		i.putExtra("actionbar_name", "Page");
		i.putExtra("path", ASSET + path);
		return Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
	}

	// taps a link that the shown page holds
	void tapLink(WebViewActivity web, String url) throws Exception {
		// The page is the last URL loaded, so a test that has already followed a link reads the
		// links of the new page.
		String page = shadowOf(web.webView_doc).getLastLoadedUrl();
		try (InputStream in = app.getAssets().open(page.substring(ASSET.length()))) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page + " links " + url, html.contains("href=\"" + url + "\""));
		}
		// True means the client handled the URL itself, whether by loading it in place, starting
		// an outside view or playing audio.
		assertTrue(shadowOf(web.webView_doc).getWebViewClient()
				.shouldOverrideUrlLoading(web.webView_doc, url));
	}

	/**
	 * Gives the resource id the drawable was created from, which lets the tests tell the play icon
	 * from the pause icon.
	 */
	static int iconOf(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeSwapsEachSmallPageForThePlainOne() {
		// In landscape, "_100" is removed from the path; for example,
		// "3_PRONUNCIATIONS/PRONUNCIATIONS_100.html" loads as
		// "3_PRONUNCIATIONS/PRONUNCIATIONS.html".
		for (String small : SMALL_PAGES)
			assertEquals(ASSET + small.replace("_100", ""),
					shadowOf(open(small).webView_doc).getLastLoadedUrl());
	}

	@Test
	public void portraitKeepsTheSmallPage() {
		// Under the default portrait qualifiers the path is loaded unchanged.
		assertEquals(ASSET + SMALL_PAGES[0],
				shadowOf(open(SMALL_PAGES[0]).webView_doc).getLastLoadedUrl());
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenSendsThePlainPronunciationsPage() {
		// On a large screen the plain page is chosen by MainActivity itself, before the page
		// screen is opened.
		MainActivity main = Robolectric.buildActivity(MainActivity.class)
				.setup().get();
		Intent page = MainActivityTest.tap(main, 3);
		assertEquals("Pronunciations", page.getStringExtra("actionbar_name"));
		assertEquals(ASSET + "3_PRONUNCIATIONS/PRONUNCIATIONS.html",
				page.getStringExtra("path"));
	}

	@Test
	public void assetLinksLoadInPlaceAndBackStepsOut() throws Exception {
		WebViewActivity web = open("12_FAQ/FAQ.html");
		String ordo = ASSET + "11_THE_ORDO_AURUM_SOLIS/THE_ORDO_AURUM_SOLIS.html";
		// Robolectric's WebView keeps a history only of the loads that a test commits.
		shadowOf(web.webView_doc).pushEntryToHistory(ASSET + "12_FAQ/FAQ.html");
		tapLink(web, ordo);
		assertEquals(ordo, shadowOf(web.webView_doc).getLastLoadedUrl());
		assertNull(shadowOf(web).getNextStartedActivity());
		// With two entries in the history, the home button steps back to the FAQ page instead of
		// closing the screen.
		shadowOf(web.webView_doc).pushEntryToHistory(ordo);

		web.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(ASSET + "12_FAQ/FAQ.html", web.webView_doc.getUrl());
		assertFalse(web.isFinishing());
		// Once back on the first page there is no history left, so back finishes the screen.
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}

	@Test
	public void webLinksOpenOutsideOnlyWhenConnected() throws Exception {
		WebViewActivity web = open("ORDER_THE_BOOK/ORDER_THE_BOOK.html");
		// While connected, a web link in a page leaves the WebView and starts an ACTION_VIEW for
		// the same address.
		tapLink(web, Constants.ORDER_THE_BOOK_URL);
		Intent view = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Constants.ORDER_THE_BOOK_URL, view.getDataString());

		MainActivityTest.disconnect();
		tapLink(web, Constants.ORDER_THE_BOOK_URL);
		assertNull(shadowOf(web).getNextStartedActivity());
		assertEquals(app.getString(R.string.internet_connetcion_error),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void audioLinksPlayInADialog() throws Exception {
		// Every source reports a 3000 ms duration with no preparation delay, which fixes the
		// progress maximum and makes a track end after three seconds of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				3000, 0));
		WebViewActivity web = open("2_PRESENTATION_OF_THE_BOOK/PRESENTATION_OF_THE_BOOK.html");
		String[] tracks = { "01-The_celestial_ladder.mp3",
				"02-the_theurgic_calyx.mp3", "03-sacred_ritual_of_saturn.mp3",
				"04-Praesidia.mp3" };
		for (String track : tracks) {
			tapLink(web, ASSET + "AUDIO/" + track);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("Audio", shadowOf(dialog).getTitle());
			assertFalse(shadowOf(dialog).isCancelable());
			assertEquals(track, web.tvMp3Titel.getText().toString());
			MediaPlayer mp = web.player.mp;
			assertTrue(mp.isPlaying());
			assertEquals(3000, web.progressBar.getMax());
			assertEquals(R.drawable.ic_action_pause, iconOf(web.btnPlayPause));

			// One second of looper time moves the progress to 1000, so progress follows the main
			// looper's clock.
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(1000, web.progressBar.getProgress());
			web.btnPlayPause.performClick();
			assertFalse(mp.isPlaying());
			assertEquals(R.drawable.ic_action_play, iconOf(web.btnPlayPause));
			web.btnPlayPause.performClick();
			assertTrue(mp.isPlaying());
			assertEquals(R.drawable.ic_action_pause, iconOf(web.btnPlayPause));

			// Pausing and resuming took no looper time, so these 2 seconds bring the total to 3;
			// the track completes and the icon returns to play.
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(R.drawable.ic_action_play, iconOf(web.btnPlayPause));

			// Back releases the player to END and closes the dialog, so the next track starts in a
			// fresh dialog on the same screen.
			web.btnBack.performClick();
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
			assertFalse(dialog.isShowing());
		}

		// recreated while a track plays, the screen stops it, and the new one plays the next link
		ActivityController<WebViewActivity> controller = Robolectric.buildActivity(
				WebViewActivity.class, web.getIntent()).setup();
		tapLink(controller.get(), ASSET + "AUDIO/" + tracks[0]);
		MediaPlayer playing = controller.get().player.mp;
		// Recreating destroys the old instance, and the old player reaching END shows that it was
		// released.
		controller.recreate();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
		tapLink(controller.get(), ASSET + "AUDIO/" + tracks[1]);
		assertTrue(controller.get().player.mp.isPlaying());
	}
}
