/*
 * Drives the home list through Robolectric, starting it from the manifest's launcher intent. Each
 * test taps a list position and checks the intent that the tap starts. Most positions open a
 * bundled page in WebViewActivity. Three open web addresses only when a network is up. Contacts
 * tries Gmail, then a mail chooser, then shows a toast. The static helpers are also used by
 * WebViewActivityTest.
 */
package com.Pelrerex.magickgodsgoddesses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelrerex.magickgodsgoddesses.support.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The home list as the launcher opens it, and where each tap on it leads.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The order matches the list positions, so a tapped position indexes this array; for example,
	 * position 3 is "Pronunciations".
	 */
	static final String[] TITLES = { "Book Trailer", "Presentation of the book",
			"Testimonials", "Pronunciations", "Ritual of the Pentalpha",
			"Order the Book", "Other Books", "About the Author",
			"Articles from the Author", "Blogs from the Author",
			"The Ordo Aurum Solis", "FAQ of the Aurum Solis",
			"The Aurum Solis Tarot", "Enroll in the Newsletter",
			"Pelrerex Products", "Contacts" };

	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Fails early if the manifest's launcher entry stops naming MainActivity, before any list
	 * check runs.
	 */
	MainActivity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(
				app.getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent()
				.getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup()
				.get();
	}

	/**
	 * Setting the active network info to null is the case ConnectionDetector reports as not
	 * connected.
	 */
	static void disconnect() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/**
	 * Returns the next activity intent the tap started, or null when it started none; the tests
	 * read null as "a toast was shown instead".
	 */
	static Intent tap(Activity activity, int position) {
		ListView lvTitelList = (ListView) activity.findViewById(R.id.lvTitelList);
		shadowOf(lvTitelList).performItemClick(position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launcherOpensTheListOfSixteenTitles() {
		MainActivity activity = launch();
		assertEquals(app.getString(R.string.app_name), activity
				.getSupportActionBar().getTitle());
		ListView lvTitelList = (ListView) activity.findViewById(R.id.lvTitelList);
		// Sizing the array from the adapter makes assertArrayEquals check the count of sixteen as
		// well as each title in order.
		String[] shown = new String[lvTitelList.getAdapter().getCount()];
		for (int i = 0; i < shown.length; i++)
			shown[i] = lvTitelList.getAdapter().getItem(i).toString();
		assertArrayEquals(TITLES, shown);
		// Reads the first row as laid out on screen, checking the row view's text and not only the
		// adapter's data.
		assertEquals(TITLES[0], ((TextView) lvTitelList
				.getChildAt(0).findViewById(R.id.tvTitelName)).getText());
	}

	@Test
	public void eachPageTapOpensItsBundledPageUnderItsTitle() throws Exception {
		MainActivity activity = launch();
		// Positions 0, 6, 13 (web addresses) and 15 (Contacts) are left out because they start no
		// page screen.
		int[] positions = { 1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12, 14 };
		for (int position : positions) {
			Intent page = tap(activity, position);
			assertEquals(WebViewActivity.class.getName(), page.getComponent()
					.getClassName());
			String path = page.getStringExtra("path");
			// Under the default qualifiers, exactly positions 3, 4, 10 and 14 send the "_100" page
			// variant.
			assertEquals(path.contains("_100"), position == 3 || position == 4
					|| position == 10 || position == 14);
			// Opening the asset throws if the bundled file is missing, so every path sent by the
			// list is proven to exist.
			app.getAssets().open(path.replace("file:///android_asset/", ""))
					.close();

			// Builds the page screen from the very intent the tap produced, so the title and
			// loaded URL come from its extras.
			WebViewActivity web = Robolectric.buildActivity(
					WebViewActivity.class, page).setup().get();
			assertEquals(TITLES[position], web.getSupportActionBar().getTitle());
			assertEquals(path, shadowOf(web.webView_doc).getLastLoadedUrl());
		}
	}

	@Test
	public void webAddressesOpenOnlyWhenConnected() {
		MainActivity activity = launch();
		// positions and urls are paired by index.
		int[] positions = { 0, 6, 13 };
		String[] urls = { Constants.BOOK_TRAILER_URL, Constants.OTHER_BOOK_URL,
				Constants.ENROLL_NEWS_LETTER_URL };
		for (int i = 0; i < positions.length; i++) {
			Intent view = tap(activity, positions[i]);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(urls[i], view.getDataString());
		}

		disconnect();
		// Once disconnected, the tap starts nothing and shows a short toast instead.
		assertNull(tap(activity, 0));
		assertEquals(app.getString(R.string.internet_connetcion_error),
				ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast()
				.getDuration());
	}

	@Test
	public void contactsOpensGmailsComposeScreen() {
		// Makes startActivity throw when no activity resolves an intent, which is what drives the
		// app into its fallbacks.
		shadowOf(app).checkActivities(true);
		Intent compose = new Intent(Intent.ACTION_VIEW).setClassName(
				"com.google.android.gm",
				"com.google.android.gm.ComposeActivityGmail");
		// Registering a resolver for the Gmail compose activity with type text/plain lets that
		// intent resolve, so Gmail is chosen first.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				compose.setType("text/plain"), new ResolveInfo());
		Intent gmail = tap(launch(), 15);
		assertEquals("com.google.android.gm.ComposeActivityGmail", gmail
				.getComponent().getClassName());
		assertArrayEquals(new String[] { app.getString(R.string.app_recipient) },
				gmail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void contactsFallsBackToAChooserThenToAToast() {
		shadowOf(app).checkActivities(true);
		MainActivity activity = launch();
		// With nothing registered, neither Gmail nor a chooser resolves, so the tap ends in the
		// long toast.
		assertNull(tap(activity, 15));
		assertEquals(app.getString(R.string.email_no_client),
				ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast()
				.getDuration());

		Intent send = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
		// Registering a resolver for the chooser around a message/rfc822 send lets the second tap
		// reach the chooser step.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				Intent.createChooser(send, null),
				new ResolveInfo());
		Intent chooser = tap(activity, 15);
		assertNotNull(chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app.getString(R.string.email_choose_from_client), chooser
				.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		// The chooser carries the actual mail intent in EXTRA_INTENT, and its type and recipient
		// are checked there.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { app.getString(R.string.app_recipient) },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
