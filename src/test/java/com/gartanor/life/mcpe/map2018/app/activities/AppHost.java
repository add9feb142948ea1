package com.gartanor.life.mcpe.map2018.app.activities;

import android.view.View;

import com.gartanor.life.mcpe.map2018.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, not a test: it builds MainActivity as Android would, runs the main looper until the
 * splash has gone or Retry shows, and prints the app's log and which screens show. See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws InterruptedException {
		// A server.url given on the command line is kept; otherwise the local server is used.
		System.setProperty("server.url", System.getProperty("server.url", "http://127.0.0.1:8000/json/"));
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View splash = activity.findViewById(R.id.main_splash), retry = activity.findViewById(R.id.retry);
		// Stops when the splash has gone or Retry shows, or after waitFor's 20 s of looper time.
		MainActivityTest.waitFor(() -> splash.getVisibility() != View.VISIBLE || retry.getVisibility() == View.VISIBLE);
		// Prints each screen's state so a run shows where the app stopped.
		for (int id : new int[] {R.id.main_splash, R.id.retry, R.id.screen_info, R.id.screen_install}) {
			boolean shows = activity.findViewById(id).getVisibility() == View.VISIBLE;
			System.out.println(activity.getResources().getResourceEntryName(id) + (shows ? " shows" : " is hidden"));
		}
	}
}
