/*
 * Drives MainActivity under Robolectric against a MockWebServer and checks what a user would meet:
 * which screens and banners show, the order of interstitial log lines, dialogs, started intents,
 * toasts and files written. Each test first starts the server and puts its URL in the server.url
 * property, then calls launch to store the info response and build the activity. Helpers run the
 * main looper by hand, since background work posts back to it, and every log check reads the tag
 * bla.
 */
package com.gartanor.life.mcpe.map2018.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartanor.life.mcpe.map2018.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * A new server for each test, because JUnit builds a new instance for each test; stopServer
	 * shuts it down.
	 */
	private final MockWebServer server = new MockWebServer();
	/**
	 * Bodies keyed by request path, such as /json/json9.txt; the dispatcher reads this map on each
	 * request, so a put made mid-test changes what later requests get, and any path not put here
	 * gets a 404.
	 */
	private final Map<String, MockResponse> responses = new HashMap<>();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void startServer() throws Exception {
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				return responses.getOrDefault(request.getPath(), new MockResponse().setResponseCode(404));
			}
		});
		server.start();
		// Set before launch builds the activity; the first test checks that the info request then
		// reaches this server at /json/json9.txt.
		System.setProperty("server.url", server.url("/json/").toString());
		// Read from a path relative to the working directory; setup throws if the file is not
		// there.
		responses.put("/map.png", new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs/server/maps/map.png")))));
		responses.put("/World.zip", new MockResponse().setBody(new Buffer().write(zip("World/level.dat"))));
	}

	@After
	public void stopServer() throws Exception {
		server.shutdown();
	}

	/** Runs the main looper, advancing its clock, until done holds or 20 s of its time have passed. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 400 rounds of 50 ms make the 20 s; the 10 ms real sleep lets work on other threads, such
		// as the HTTP calls, finish between rounds. On time-out it simply returns, so callers
		// assert the condition afterwards.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * Builds the info body between #JSON# markers, with appnextId as the second interstitial's
	 * placement id and orders pasted raw as interstitialOrder. The tests show that numbers 1, 2
	 * and 3 pick AdMob, Appnext and StartApp, and that the k-th list serves the k-th action.
	 */
	private MockResponse info(String appnextId, String orders) {
		return new MockResponse().setBody(("#JSON#{\"firstBannerNetwork\": \"ADMOB\", \"firstBannerPlacementId\": \"b1\","
				+ " \"secondBannerNetwork\": \"STARTAPP\", \"secondBannerPlacementId\": \"b2\", \"interstitials\": ["
				+ "{\"networkType\": \"ADMOB\", \"placementId\": \"i1\"}, {\"networkType\": \"APPNEXT\", \"placementId\": \"%s\"},"
				+ " {\"networkType\": \"STARTAPP\", \"placementId\": \"i3\"}], \"interstitialOrder\": %s,"
				+ " \"maps\": [{\"mapName\": \"World\", \"mapImage\": \"%s\", \"mapUrl\": \"%s\"}]}#JSON#")
				.formatted(appnextId, orders, server.url("/map.png"), server.url("/World.zip")));
	}

	/**
	 * setup takes the activity through create, start and resume; the wait ends once initSdks is
	 * logged, which a broken info never produces, or once Retry shows.
	 */
	private void launch(MockResponse infoResponse) throws InterruptedException {
		responses.put("/json/json9.txt", infoResponse);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		waitFor(() -> logged("initSdks") || shows(R.id.retry));
	}

	private static boolean logged(String message) {
		return ShadowLog.getLogsForTag("bla").stream().anyMatch(item -> item.msg.equals(message));
	}

	/**
	 * Keeps only the interstitial outcome lines, trimmed and in log order, so a test can compare a
	 * whole chain in one assertion.
	 */
	private static List<String> interstitialsLog() {
		return ShadowLog.getLogsForTag("bla").stream().map(item -> item.msg.trim())
				.filter(msg -> msg.endsWith("showing") || msg.endsWith("not loaded")).collect(Collectors.toList());
	}

	private boolean shows(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Takes the first view whose text is the label's string and throws if none shows it; idling
	 * afterwards runs the work the click posted, such as the next interstitial in a chain.
	 */
	private void click(int label) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(label), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog shownAlert() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null unless the newest dialog is an alert that is still showing, so waitFor can poll for
		// the next alert once the previous one is dismissed.
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	private static String message(AlertDialog alert) {
		return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * The entry name goes in unchecked, so a name like ../outside.txt builds an archive that
	 * points outside its folder; the entry holds the bytes of level.
	 */
	private static byte[] zip(String entry) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(entry));
			zip.write("level".getBytes());
		}
		return bytes.toByteArray();
	}

	@Test
	public void launchLoadsInfoPicturesAndFirstBanner() throws Exception {
		launch(info("i2", "[[1]]"));
		assertEquals("/json/json9.txt", server.takeRequest().getPath());
		FrameLayout banners = (FrameLayout) activity.findViewById(R.id.vg_banners_container);
		// The container holds three children, and only the second one shows after launch; the
		// StartApp banner stays hidden until a download.
		assertEquals(3, banners.getChildCount());
		assertEquals(View.VISIBLE, banners.getChildAt(1).getVisibility());
		assertEquals(View.GONE, banners.getChildAt(2).getVisibility());
		assertFalse(shows(R.id.startAppBanner));
		assertTrue(shows(R.id.main_splash));
		// The splash still shows right after launch and is gone once 5 s of looper time have
		// passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(shows(R.id.main_splash));
		ImageView main = (ImageView) activity.findViewById(R.id.img_main), main2 = (ImageView) activity.findViewById(R.id.img_main2);
		// Both image views get a drawable from the map image served at /map.png.
		waitFor(() -> main.getDrawable() != null && main2.getDrawable() != null);
		assertTrue(main.getDrawable() != null && main2.getDrawable() != null);
	}

	@Test
	public void retryLoadsTheInfoOnceTheNetworkIsBack() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, NetworkUtil reports none, so launch shows Retry without sending
		// any request.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		launch(info("i2", "[[1]]"));
		assertTrue(shows(R.id.retry));
		assertEquals(0, server.getRequestCount());
		// Restoring the saved network info before the click lets the retried load go through.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		click(R.string.retry);
		waitFor(() -> logged("initSdks"));
		assertFalse(shows(R.id.retry));
		assertTrue(logged("initSdks"));
	}

	@Test
	public void retryShowsWhenTheInfoCannotBeHad() throws Exception {
		// A 500 and then a body whose JSON does not parse both leave Retry showing, while the
		// request count of 2 proves the click did ask again.
		launch(new MockResponse().setResponseCode(500));
		assertTrue(shows(R.id.retry));
		responses.put("/json/json9.txt", new MockResponse().setBody("#JSON#{broken#JSON#"));
		click(R.string.retry);
		waitFor(() -> shows(R.id.retry));
		assertTrue(shows(R.id.retry));
		assertEquals(2, server.getRequestCount());
		assertFalse(logged("initSdks"));
	}

	@Test
	public void infoScreenShowsAfterTheInterstitialChain() throws Exception {
		launch(info("i2", "[[1, 2, 3]]"));
		click(R.string.info);
		// With [[1, 2, 3]], the info action shows all three networks in turn, and the info screen
		// shows once the chain ends.
		assertEquals(List.of("admob loaded, showing", "app next is loaded, showing", "start app is loaded, showing"), interstitialsLog());
		assertTrue(shows(R.id.screen_info));
		assertFalse(shows(R.id.screen_install));
	}

	@Test
	public void chainSkipsANetworkWithoutId() throws Exception {
		// An empty Appnext id makes its stub fail to load, so the chain logs it as not loaded and
		// moves on to StartApp.
		launch(info("", "[[2, 3]]"));
		click(R.string.info);
		assertEquals(List.of("app next is not loaded", "start app is loaded, showing"), interstitialsLog());
		assertTrue(shows(R.id.screen_info));
	}

	@Test
	public void installScreenFollowsTheSecondOrder() throws Exception {
		// An empty first list means no interstitial before the info screen; the install action
		// reads the second list.
		launch(info("i2", "[[], [3]]"));
		click(R.string.info);
		click(R.string.install);
		assertEquals(List.of("start app is loaded, showing"), interstitialsLog());
		assertTrue(shows(R.id.screen_install));
	}

	@Test
	public void downloadUnpacksTheWorldThenOffersTheRating() throws Exception {
		// The third list serves the download action.
		launch(info("i2", "[[], [], [2]]"));
		click(R.string.info);
		click(R.string.install);
		click(R.string.download);
		assertEquals(List.of("app next is loaded, showing"), interstitialsLog());
		assertTrue(shows(R.id.startAppBanner));
		waitFor(() -> shownAlert() != null);
		assertEquals(activity.getString(R.string.result_dialog_success_message), message(shownAlert()));
		// The world lands unpacked under games/com.mojang/minecraftWorlds on external storage, and
		// the archive itself is removed.
		File worlds = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds");
		assertTrue(new File(worlds, "World/level.dat").isFile());
		assertFalse(new File(worlds, "World.zip").exists());
		// Accepting the success alert leads straight to the rate alert.
		shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.rate_dialog_message), message(shownAlert()));
	}

	@Test
	public void failedDownloadsEndInTheFailText() throws Exception {
		launch(info("i2", "[[]]"));
		click(R.string.info);
		click(R.string.install);
		File worlds = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds");
		// A 404, a body that is not a zip, and an entry that climbs out with ../ must each end in
		// the fail alert.
		for (MockResponse archive : List.of(new MockResponse().setResponseCode(404), new MockResponse().setBody("not a zip"),
				new MockResponse().setBody(new Buffer().write(zip("../outside.txt"))))) {
			responses.put("/World.zip", archive);
			click(R.string.download);
			waitFor(() -> shownAlert() != null);
			assertEquals(activity.getString(R.string.result_dialog_fail_message), message(shownAlert()));
			// Dismissed so that the next round's wait does not find this alert still up.
			shownAlert().dismiss();
		}
		// The escaping entry must not have been written beside the worlds folder.
		assertFalse(new File(worlds.getParentFile(), "outside.txt").exists());
	}

	@Test
	public void backClosesInstallThenInfoThenTheActivity() throws Exception {
		launch(info("i2", "[[]]"));
		click(R.string.info);
		click(R.string.install);
		FrameLayout banners = (FrameLayout) activity.findViewById(R.id.vg_banners_container);
		// Hidden by hand so the first back press can be seen to show it again.
		banners.getChildAt(1).setVisibility(View.GONE);
		// Each back press closes one layer: install, then info, and only the third press finishes
		// the activity.
		activity.onBackPressed();
		assertFalse(shows(R.id.screen_install));
		assertTrue(shows(R.id.screen_info));
		assertEquals(View.VISIBLE, banners.getChildAt(1).getVisibility());
		activity.onBackPressed();
		assertFalse(shows(R.id.screen_info));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateDialogOpensTheStoreOrTheErrorReport() throws Exception {
		launch(info("i2", "[[]]"));
		click(R.string.rate);
		// Positive opens the store page for this package; negative starts a chooser whose wrapped
		// intent is the error mail.
		shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.gartanor.life.mcpe.map2018.app", shadowOf(activity).getNextStartedActivity().getDataString());
		click(R.string.rate);
		shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The started intent is a chooser, so the mail intent is read from its EXTRA_INTENT.
		Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.email_subject) + activity.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void shareOffersTheAppOrToastsWhenNothingTakesIt() throws Exception {
		launch(info("i2", "[[]]"));
		click(R.string.share);
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.share_string) + activity.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
		// With activity checking on, Robolectric throws when no activity takes an intent, so the
		// second share ends in the error toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(R.string.share);
		assertEquals(activity.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreMapsOpensTheDevelopersStorePage() throws Exception {
		launch(info("i2", "[[]]"));
		click(R.string.more_maps);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
	}

	@Test
	public void recreatedActivityLoadsAgain() throws Exception {
		launch(info("i2", "[[]]"));
		Bundle state = new Bundle();
		// Only the StartApp stub writes this key, so its presence shows the activity passes its
		// saved bundle on to the interstitial.
		controller.saveInstanceState(state);
		assertTrue(state.containsKey("startapp.interstitial.ready"));
		controller.recreate();
		assertNotSame(activity, controller.get());
		activity = controller.get();
		waitFor(() -> !shows(R.id.main_splash));
		assertFalse(shows(R.id.main_splash));
		// Two initSdks lines show that the new instance read the info again.
		assertEquals(2, ShadowLog.getLogsForTag("bla").stream().filter(item -> item.msg.equals("initSdks")).count());
	}
}
