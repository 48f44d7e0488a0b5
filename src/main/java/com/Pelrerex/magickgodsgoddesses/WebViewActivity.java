/*
 * Shows one bundled HTML page named by the path extra, keeps file links inside the WebView, and
 * plays four bundled MP3 tracks in a dialog when their links are tapped. onCreate may swap a
 * narrow _100 page for its full version when the screen is wider than tall; MyWebViewClient then
 * routes each tapped link to the audio dialog, to the WebView, or to an outside app. The static
 * play_pause and player_stop flags are shared by the dialog buttons, the completion listener,
 * onDestroy and AudioPlayer, and decide whether playAudio builds a new MediaPlayer or resumes the
 * current one.
 */
package com.Pelrerex.magickgodsgoddesses;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelrerex.magickgodsgoddesses.support.ConnectionDetector;

import java.io.IOException;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends ActionBarActivity {
	WebView webView_doc;
	public ProgressBar progressBar;
	ImageView btnPlayPause;
	Button btnBack;
	TextView tvMp3Titel;
	/**
	 * play_pause is 1 while playing and 0 when paused or finished; player_stop is 1 when playAudio
	 * should build a new MediaPlayer and 0 once one exists. Being static, both outlive this
	 * activity and are shared by all instances.
	 */
	public static int play_pause = 1, player_stop = 1;

	static ConnectionDetector cd;
	static Boolean isInternetPresent = false;

	String actionbar_name;
	String webpage_path;

	int width = 0;
	int height = 0;

	AudioPlayer player;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		// Get the support ActionBar
		ActionBar abActionBar = getSupportActionBar();

		// Enable the Up button
		abActionBar.setHomeButtonEnabled(true);
		abActionBar.setDisplayHomeAsUpEnabled(true);

		// we passed the string by the intent
		Intent i = getIntent();
		// The path extra must be present, because the comparisons below call equals on it.
		actionbar_name = i.getStringExtra("actionbar_name");
		webpage_path = i.getStringExtra("path");

		// set actionbar name
		getSupportActionBar().setTitle(actionbar_name);

		// connection detector class
		cd = new ConnectionDetector(getApplicationContext());

		webView_doc = (WebView) findViewById(R.id.webView_doc);
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

		float density = dMetrics.density;
		// Converts pixels to dp; for example 1080 by 1920 pixels at density 3.0 gives 360 by 640,
		// so width is not greater than height and a _100 page is kept.
		width = Math.round(dMetrics.widthPixels / density);
		height = Math.round(dMetrics.heightPixels / density);

		// Only the four _100 pages are swapped, and only when width exceeds height; any other path
		// loads unchanged.
		if (webpage_path
				.equals("file:///android_asset/15_PELREREX_PRODUCTS/PELREREX_PRODUCTS_100.html")) {
			if (width > height) {
				// in landscape
				webpage_path = "file:///android_asset/15_PELREREX_PRODUCTS/PELREREX_PRODUCTS.html";
			}
		} else if (webpage_path
				.equals("file:///android_asset/3_PRONUNCIATIONS/PRONUNCIATIONS_100.html")) {
			if (width > height) {
				// in landscape
				webpage_path = "file:///android_asset/3_PRONUNCIATIONS/PRONUNCIATIONS.html";
			}
		} else if (webpage_path
				.equals("file:///android_asset/RITUAL_OF_THE_PENTALPHA/RITUAL_OF_THE_PENTALPHA_100.html")) {
			if (width > height) {
				// in landscape
				webpage_path = "file:///android_asset/RITUAL_OF_THE_PENTALPHA/RITUAL_OF_THE_PENTALPHA.html";
			}
		} else if (webpage_path
				.equals("file:///android_asset/11_THE_ORDO_AURUM_SOLIS/THE_ORDO_AURUM_SOLIS_100.html")) {
			if (width > height) {
				// in landscape
				webpage_path = "file:///android_asset/11_THE_ORDO_AURUM_SOLIS/THE_ORDO_AURUM_SOLIS.html";
			}
		}

		webView_doc.loadUrl(webpage_path.trim());
		webView_doc.setWebViewClient(new MyWebViewClient());

		webView_doc.getSettings().setLoadsImagesAutomatically(true);
		// JavaScript is enabled for the bundled pages, which is why the class suppresses the
		// SetJavaScriptEnabled lint warning.
		webView_doc.getSettings().setJavaScriptEnabled(true);
	}

	// getting the menu item value
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Respond to the action bar's Up/Home button
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView's own history first and leaves the activity only when none is
		// left.
		if (webView_doc.canGoBack() == true)
			webView_doc.goBack();
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// A dialog still open when the screen goes stops its player and updates as its Back
		// button would, so the next instance builds a fresh player.
		if (player != null && player_stop == 0) {
			player_stop = 1;
			play_pause = 1;
			player.stop();
		}
		super.onDestroy();
	}

	// custom dialog box
	void customDialogBox(String mp3_name) {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_mp3);
		// With cancel turned off, Back cannot close the dialog, so its own Back button is the way
		// out.
		dialog.setCancelable(false);

		dialog.setTitle("Audio");
		progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
		btnPlayPause = (ImageView) dialog.findViewById(R.id.btnPlayPause);
		btnBack = (Button) dialog.findViewById(R.id.btnBack);
		tvMp3Titel = (TextView) dialog.findViewById(R.id.tvMp3Titel);
		// substring(6) drops the leading AUDIO/ folder, so AUDIO/04-Praesidia.mp3 shows as
		// 04-Praesidia.mp3.
		tvMp3Titel.setText(mp3_name.substring(6));

		// The constructor starts playback and the progress loop at once, so the dialog views above
		// must be found first.
		player = new AudioPlayer(mp3_name, this.getApplicationContext());

		// To show the dialog box.
		dialog.show();

		btnPlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a track ends player_stop is still 0, so this tap calls start on the same
				// MediaPlayer, which replays it from the beginning.
				if (play_pause == 0) {
					btnPlayPause.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_action_pause));
					play_pause = 1;
					player.playAudio();
				} else {
					btnPlayPause.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_action_play));
					play_pause = 0;
					player.pause();
				}
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting player_stop to 1 makes the next dialog create a fresh MediaPlayer
				// instead of resuming this one, and play_pause to 1 matches its playing start.
				player_stop = 1;
				play_pause = 1;
				player.stop();
				dialog.dismiss();
			}
		});
	}

	// Class my media player
	public class AudioPlayer {
		MediaPlayer mp;
		String fileName;
		Context contex;

		Handler seekHandler = new Handler();
		Runnable run = new Runnable() {
			public void run() {
				seekUpdation();
			}
		};

		public AudioPlayer(String name, Context context) {
			this.fileName = name;
			this.contex = context;
			playAudio();
			seekUpdation();
		}

		public void playAudio() {
			// player_stop is set to 0 before the player is built, so later calls resume rather
			// than rebuild.
			if (player_stop == 1) {
				try {
					player_stop = 0;
					mp = new MediaPlayer();

					// openFd only opens assets stored uncompressed; the descriptor can be closed
					// once setDataSource has been called.
					AssetFileDescriptor descriptor = contex.getAssets()
							.openFd(fileName);
					mp.setDataSource(descriptor.getFileDescriptor(),
							descriptor.getStartOffset(), descriptor.getLength());

					descriptor.close();

					mp.prepare();
					mp.setLooping(false);
					mp.start();

					// completion lister
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						// When a track ends the button shows play and play_pause becomes 0, so the
						// next tap takes the playing branch.
						public void onCompletion(MediaPlayer mp) {
							play_pause = 0;
							btnPlayPause
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.ic_action_play));
						}
					});

					// The maximum is the duration in milliseconds, the same unit
					// getCurrentPosition gives seekUpdation.
					progressBar.setMax(mp.getDuration());
					// Set volume level high. Range in (0 ,1)
					mp.setVolume(3F, 3F);

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				mp.start();
			}
		}

		/**
		 * Reposts itself through run every 1000 ms, so updates continue until stop removes the
		 * callback.
		 */
		public void seekUpdation() {
			progressBar.setProgress(mp.getCurrentPosition());
			seekHandler.postDelayed(run, 1000);
		}

		public void stop() {
			// The pending update is removed first so seekUpdation does not run on a released
			// player.
			seekHandler.removeCallbacks(run);
			mp.stop();
			mp.release();
		}

		public void pause() {
			mp.pause();
		}

	}

	// set webview
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.equals("file:///android_asset/AUDIO/01-The_celestial_ladder.mp3")) {
				customDialogBox("AUDIO/01-The_celestial_ladder.mp3");
			} else if (url.equals("file:///android_asset/AUDIO/02-the_theurgic_calyx.mp3")) {
				customDialogBox("AUDIO/02-the_theurgic_calyx.mp3");
			} else if (url.equals("file:///android_asset/AUDIO/03-sacred_ritual_of_saturn.mp3")) {
				customDialogBox("AUDIO/03-sacred_ritual_of_saturn.mp3");
			} else if (url.equals("file:///android_asset/AUDIO/04-Praesidia.mp3")) {
				customDialogBox("AUDIO/04-Praesidia.mp3");
			} else if (url.contains("file:///")) {
				view.loadUrl(url);
			} else {
				// Check if Internet present
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(browserIntent);
				} else
					Toast.makeText(
							WebViewActivity.this,
							getString(R.string.internet_connetcion_error),
							Toast.LENGTH_SHORT).show();
			}
			// Returning true tells the WebView each URL was handled here, so it never loads one on
			// its own.
			return true;
		}
	}
}
