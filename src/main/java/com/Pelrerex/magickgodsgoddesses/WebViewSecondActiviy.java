/*
 * Shows an HTML page from the app's assets in a WebView and plays bundled audio in a dialog. The
 * page path and title come from the launching intent. A few "_100" pages are swapped for a
 * landscape version when the screen is wider than tall. Link taps go through MyWebViewClient: the
 * four known mp3 asset URLs open customDialogBox, other file URLs load in place, and the rest open
 * a browser when online or show a toast when offline. The dialog buttons, the completion listener
 * and AudioPlayer coordinate through the static play_pause and player_stop flags.
 */
package com.Pelrerex.magickgodsgoddesses;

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

public class WebViewSecondActiviy extends ActionBarActivity {
	WebView webView_doc;
	String webpage_path;
	Button btnBack;
	/**
	 * play_pause 1 means playing with the pause icon shown, and 0 means paused. player_stop 1
	 * means there is no live MediaPlayer, so the next playAudio builds one. Both are static, so
	 * they outlive a single activity instance.
	 */
	public static int play_pause = 1, player_stop = 1;
	public ProgressBar progressBar;
	ImageView btnPlayPause;
	AudioPlayer player;
	TextView tvMp3Titel;
	static ConnectionDetector cd;
	static Boolean isInternetPresent = false;
	int width = 0, height = 0;
	String actionbar_name = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		final ActionBar abActionBar = getSupportActionBar();
		abActionBar.setHomeButtonEnabled(true);
		abActionBar.setDisplayHomeAsUpEnabled(true);

		Intent intent = getIntent();
		actionbar_name = intent.getStringExtra("actionbar_name");
		// The "path" extra must be non-null, since equals is called on it below.
		webpage_path = intent.getStringExtra("path");

		getSupportActionBar().setTitle(actionbar_name);

		cd = new ConnectionDetector(getApplicationContext());

		webView_doc = (WebView) findViewById(R.id.webView_doc);

		final DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		final float density = dMetrics.density;
		// Converts pixels to dp, for example 1080 px at density 3 gives 360.
		width = Math.round(dMetrics.widthPixels / density);
		height = Math.round(dMetrics.heightPixels / density);
		if (webpage_path.equals("file:///android_asset/15 PELREREX PRODUCTS/PELREREX PRODUCTS_100.html")) {
			// Only a strictly wider screen takes the landscape page, so a square screen keeps the
			// "_100" page.
			if (width > height) {
				webpage_path = "file:///android_asset/15 PELREREX PRODUCTS/PELREREX PRODUCTS.html";
			}
		} else if (webpage_path.equals("file:///android_asset/3 PRONUNCIATIONS/PRONUNCIATIONS_100.html")) {
			if (width > height) {
				webpage_path = "file:///android_asset/3 PRONUNCIATIONS/PRONUNCIATIONS.html";
			}
		} else if (webpage_path.equals("file:///android_asset/RITUAL OF THE PENTALPHA/RITUAL OF THE PENTALPHA_100.html")) {
			if (width > height) {
				webpage_path = "file:///android_asset/RITUAL OF THE PENTALPHA/RITUAL OF THE PENTALPHA.html";
			}
		} else if (webpage_path.equals("file:///android_asset/11 THE ORDO AURUM SOLIS/THE ORDO AURUM SOLIS_100.html")) {
			if (width > height) {
				webpage_path = "file:///android_asset/11 THE ORDO AURUM SOLIS/THE ORDO AURUM SOLIS.html";
			}
		}

		// The trim applies only here, so the comparisons above need the untrimmed path to match
		// exactly.
		webView_doc.loadUrl(webpage_path.trim());
		webView_doc.setWebViewClient(new MyWebViewClient());

		// enable the images to be displayed
		webView_doc.getSettings().setLoadsImagesAutomatically(true);
		webView_doc.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}

		// Super still runs after the home item has been handled, and its result is what gets
		// returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView's page history first and leaves the activity only when
		// none is left.
		if (webView_doc.canGoBack()) {
			webView_doc.goBack();
		} else {
			super.onBackPressed();
		}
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
				// Connectivity is checked again on every tap rather than cached.
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);

				} else
					Toast.makeText(WebViewSecondActiviy.this, getString(R.string.internet_connetcion_error), Toast.LENGTH_SHORT).show();
			}

			return true;

		}
	}

	/***
	 * Dialog to show mp3 player
	 * */

	void customDialogBox(final String mp3_name) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_mp3);
		// Because the dialog is not cancelable, only its Back button or onDestroy stops the
		// player.
		dialog.setCancelable(false);
		dialog.setTitle("Audio");

		progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
		btnPlayPause = (ImageView) dialog.findViewById(R.id.btnPlayPause);
		btnBack = (Button) dialog.findViewById(R.id.btnBack);
		tvMp3Titel = (TextView) dialog.findViewById(R.id.tvMp3Titel);

		// substring is used here to remove "AUDIO/" from mp3_name string
		tvMp3Titel.setText(mp3_name.substring(6));

		// The constructor starts playback and the progress loop at once. It reads progressBar and
		// btnPlayPause, so those must be bound before this line.
		player = new AudioPlayer(mp3_name, getApplicationContext());

		dialog.show();

		btnPlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A 0 here means paused, so the tap resumes playback. On a finished track, start
				// replays it from the beginning.
				if (play_pause == 0) {
					btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));
					play_pause = 1;
					player.playAudio();
				} else {
					btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
					play_pause = 0;
					player.pause();
				}
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting this to 1 makes the next playAudio build a fresh player instead of
				// resuming this one, and play_pause to 1 matches its playing start.
				player_stop = 1;
				play_pause = 1;
				player.stop();
				dialog.dismiss();
			}
		});

	}

	public class AudioPlayer {
		String fileName;
		Context contex;
		MediaPlayer mp;
		Handler seekHandler = new Handler();

		Runnable run = new Runnable() {
			@Override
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
			if (player_stop == 1) {
				try {
					player_stop = 0;
					mp = new MediaPlayer();
					// openFd returns a window into the package, so the descriptor, offset and
					// length are all passed to setDataSource.
					AssetFileDescriptor descriptor = contex.getAssets().openFd(fileName);
					mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
					descriptor.close();
					mp.prepare();
					mp.setLooping(false);
					mp.start();
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// The icon and play_pause say paused, so the next tap plays it again.
							play_pause = 0;
							btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
						}
					});
					// maximum seekbar equal to the length of audio
					progressBar.setMax(mp.getDuration());

					mp.setVolume(3.0F, 3.0F);

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else
				mp.start();
		}

		// set the progress bar
		public void seekUpdation() {
			// Runs once a second by reposting run, and keeps going until stop removes the
			// callback.
			progressBar.setProgress(mp.getCurrentPosition());
			seekHandler.postDelayed(run, 1000);
		}

		public void stop() {
			seekHandler.removeCallbacks(run);
			mp.stop();
			// After release, mp cannot be reused, which is why callers set player_stop to 1 so the
			// next play builds a new player.
			mp.release();
		}

		public void pause() {
			// Pausing keeps the position, and playAudio resumes from it while player_stop is 0.
			mp.pause();
		}
	}
}
