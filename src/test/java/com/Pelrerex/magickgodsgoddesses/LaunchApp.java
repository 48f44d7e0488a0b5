/*
 * Starts the app the way a launcher would and writes out what it shows. It reads the manifest's
 * launcher intent, builds that activity through its full start-up, walks the list adapter row by
 * row, then draws the window's root view into a bitmap and saves it. Each step needs the one
 * before it: the list and window sizes exist only after setup() has run.
 */
package com.Pelrerex.magickgodsgoddesses;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, not a test: Robolectric hosts the app here, and this does the launcher's part. It
 * starts the activity of the app's MAIN/LAUNCHER intent, prints the titles of the list's rows and
 * saves the screen to target/screen.png. README's start command runs it; the tests leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The activity class comes from the manifest by name, so whichever activity the manifest
		// marks as the launcher is the one started.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(
				app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName())
						.asSubclass(Activity.class), launcher).setup().get();

		ListView lvTitelList = (ListView) activity.findViewById(R.id.lvTitelList);
		for (int i = 0; i < lvTitelList.getAdapter().getCount(); i++) {
			// Passing null as the recycled view makes the adapter inflate a new row for every
			// position, so titles are printed even for rows that are off screen.
			View row = lvTitelList.getAdapter().getView(i, null, lvTitelList);
			System.out.println(((TextView) row.findViewById(R.id.tvTitelName))
					.getText());
		}

		View screen = activity.getWindow().getDecorView();
		// The size comes from the layout that setup() performed; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(),
				screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// or the stream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/screen.png");
	}
}
