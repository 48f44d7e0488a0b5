/*
 * Shows a fixed list of sixteen titles and turns each tap into one of three actions: opening a
 * bundled HTML page in WebViewActivity, opening a web address in another app when a connection is
 * found, or starting an email to the address held in a string resource. onCreate must fill
 * titel_array_list before the adapter is built from it. The static ConnectionDetector made there
 * is what viewUrl later asks about connectivity. For four pages the tap handler sends a narrower
 * asset ending in _100 on small and normal screens, which WebViewActivity may swap back when the
 * screen is wider than tall.
 */
package com.Pelrerex.magickgodsgoddesses;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.Pelrerex.magickgodsgoddesses.adapter.TitelListAdapter;
import com.Pelrerex.magickgodsgoddesses.support.ConnectionDetector;
import com.Pelrerex.magickgodsgoddesses.support.Constants;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity implements
		AdapterView.OnItemClickListener {
	ListView lvTitelList;
	TitelListAdapter adapter;
	/**
	 * Each title's index in this list is the case number onItemClick switches on, so reordering or
	 * inserting a title here needs the same change in the switch.
	 */
	ArrayList<String> titel_array_list = new ArrayList<String>();

	/**
	 * Static, so it is shared by every instance and replaced each time onCreate runs.
	 */
	static ConnectionDetector cd;
	/**
	 * Holds only the result of the most recent check made in viewUrl; it starts as false.
	 */
	static Boolean isInternetPresent = false;

	int width = 0;
	int height = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Runs before the adapter is created so the adapter starts with all sixteen titles.
		setListViewData();

		// connection detector class
		cd = new ConnectionDetector(getApplicationContext());

		lvTitelList = (ListView) findViewById(R.id.lvTitelList);

		// Adapter attach
		adapter = new TitelListAdapter(getApplicationContext(), titel_array_list);
		lvTitelList.setAdapter(adapter);

		lvTitelList.setOnItemClickListener(this);

	}

	// set listview data
	void setListViewData() {
		titel_array_list.add("Book Trailer");
		titel_array_list.add("Presentation of the book");
		titel_array_list.add("Testimonials");
		titel_array_list.add("Pronunciations");
		titel_array_list.add("Ritual of the Pentalpha");
		titel_array_list.add("Order the Book");
		titel_array_list.add("Other Books");
		titel_array_list.add("About the Author");
		titel_array_list.add("Articles from the Author");
		titel_array_list.add("Blogs from the Author");
		titel_array_list.add("The Ordo Aurum Solis");
		titel_array_list.add("FAQ of the Aurum Solis");
		titel_array_list.add("The Aurum Solis Tarot");
		titel_array_list.add("Enroll in the Newsletter");
		titel_array_list.add("Pelrerex Products");
		titel_array_list.add("Contacts");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i;
		// Keeps only the size bits of screenLayout so the result can be compared with the
		// SCREENLAYOUT_SIZE_ constants; for example a phone reporting SIZE_NORMAL gets the _100
		// pages below.
		int screenSize = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		// Cases 0 to 15 match the sixteen titles in order; any other position does nothing.
		switch (position) {
		case 0:
			viewUrl(Constants.BOOK_TRAILER_URL);
			break;
		case 1:
			// WebViewActivity reads the title and page under exactly these extra keys,
			// actionbar_name and path, so both must be set.
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("actionbar_name", "Presentation of the book");
			i.putExtra("path",
					"file:///android_asset/2_PRESENTATION_OF_THE_BOOK/PRESENTATION_OF_THE_BOOK.html");
			startActivity(i);
			break;
		case 2:
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("actionbar_name", "Testimonials");
			i.putExtra("path",
					"file:///android_asset/TESTIMONIALS/TESTIMONIALS.html");
			startActivity(i);
			break;
		case 3:
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("actionbar_name", "Pronunciations");
			// Small and normal screens get the _100 version; large, xlarge or an undefined size
			// fall to the else branch and get the full page.
			if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL
					|| screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				i.putExtra("path",
						"file:///android_asset/3_PRONUNCIATIONS/PRONUNCIATIONS_100.html");
			else
				i.putExtra("path",
						"file:///android_asset/3_PRONUNCIATIONS/PRONUNCIATIONS.html");

			startActivity(i);
			break;
		case 4:
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("actionbar_name", "Ritual of the Pentalpha");
			if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL
					|| screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				i.putExtra("path",
						"file:///android_asset/RITUAL_OF_THE_PENTALPHA/RITUAL_OF_THE_PENTALPHA_100.html");
			else
				i.putExtra("path",
						"file:///android_asset/RITUAL_OF_THE_PENTALPHA/RITUAL_OF_THE_PENTALPHA.html");
			startActivity(i);
			break;
		case 5:
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("actionbar_name", "Order the Book");
			i.putExtra("path",
					"file:///android_asset/ORDER_THE_BOOK/ORDER_THE_BOOK.html");
			startActivity(i);
			break;
		case 6:
			viewUrl(Constants.OTHER_BOOK_URL);
			break;
		case 7:
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("actionbar_name", "About the Author");
			i.putExtra("path",
					"file:///android_asset/9_ABOUT_THE_AUTHOR/ABOUT_THE_AUTHOR.html");
			startActivity(i);
			break;
		case 8:
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("actionbar_name", "Articles from the Author");
			i.putExtra("path",
					"file:///android_asset/5_ARTICLES_FROM_THE_AUTHOR/ARTICLES_FROM_THE_AUTHOR.html");
			startActivity(i);
			break;
		case 9:
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("actionbar_name", "Blogs from the Author");
			i.putExtra("path",
					"file:///android_asset/7_BLOGS_FROM_THE_AUTHOR/BLOGS_FROM_THE_AUTHOR.html");
			startActivity(i);
			break;
		case 10:
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("actionbar_name", "The Ordo Aurum Solis");
			if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL
					|| screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				i.putExtra("path",
						"file:///android_asset/11_THE_ORDO_AURUM_SOLIS/THE_ORDO_AURUM_SOLIS_100.html");
			else
				i.putExtra("path",
						"file:///android_asset/11_THE_ORDO_AURUM_SOLIS/THE_ORDO_AURUM_SOLIS.html");
			startActivity(i);
			break;
		case 11:
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("actionbar_name", "FAQ of the Aurum Solis");
			i.putExtra("path", "file:///android_asset/12_FAQ/FAQ.html");
			startActivity(i);
			break;
		case 12:
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("actionbar_name", "The Aurum Solis Tarot");
			i.putExtra("path",
					"file:///android_asset/13_THE_AURUM_SOLIS_TAROT/THE_AURUM_SOLIS_TAROT.html");
			startActivity(i);
			break;
		case 13:
			viewUrl(Constants.ENROLL_NEWS_LETTER_URL);
			break;
		case 14:
			i = new Intent(this, WebViewActivity.class);
			i.putExtra("actionbar_name", "Pelrerex Products");
			if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL
					|| screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				i.putExtra("path",
						"file:///android_asset/15_PELREREX_PRODUCTS/PELREREX_PRODUCTS_100.html");
			else
				i.putExtra("path",
						"file:///android_asset/15_PELREREX_PRODUCTS/PELREREX_PRODUCTS.html");
			startActivity(i);
			break;
		case 15:
			// The last title starts an email instead of showing a page.
			openGmail();
			break;
		}
	}

	// View the webpage via url...
	void viewUrl(String urlConstatnt) {
		// Connectivity is checked again on every tap rather than reusing an earlier result; with
		// no connection only a short toast appears and no activity starts.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(urlConstatnt));
			startActivity(intent);
		} else
			Toast.makeText(this,
					getString(R.string.internet_connetcion_error),
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Targets one mail app's compose activity by its exact package and class names; any exception
	 * while building or starting that intent, such as when the app is not installed, falls back to
	 * sendEmail and its chooser.
	 */
	private void openGmail() {
		try {
			Intent gmail = new Intent(Intent.ACTION_VIEW);
			gmail.setClassName("com.google.android.gm",
					"com.google.android.gm.ComposeActivityGmail");
			gmail.putExtra(Intent.EXTRA_EMAIL,
					new String[] { getString(R.string.app_recipient) });
			gmail.setData(Uri.parse(getString(R.string.app_recipient)));
			gmail.putExtra(Intent.EXTRA_SUBJECT, "");
			gmail.setType("text/plain");
			gmail.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(gmail);
		} catch (Exception e) {
			sendEmail();
		}
	}

	/**
	 * The message/rfc822 type limits the chooser to apps that handle email; if starting it throws
	 * ActivityNotFoundException, a long toast is shown instead.
	 */
	private void sendEmail() {

		String recipient = getString(R.string.app_recipient);

		String[] recipients = { recipient };
		Intent intent = new Intent(Intent.ACTION_SEND);

		/* Fill it with Data */
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, recipients);
		intent.putExtra(Intent.EXTRA_SUBJECT, "");

		/* Send it off to the Activity-Chooser */
		try {
			startActivity(Intent.createChooser(intent,
					getString(R.string.email_choose_from_client)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.email_no_client),
					Toast.LENGTH_LONG).show();
		}
	}
}
