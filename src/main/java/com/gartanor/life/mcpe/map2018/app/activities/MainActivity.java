/*
 * Drives the app's only screen. On resume it fetches a JSON configuration in the background. Once
 * that arrives, it loads the map preview image, starts three ad SDKs, preloads their interstitials
 * and banners, and hides the splash after a delay. Each user action (info screen, install screen,
 * map download) first runs an interstitial chain: cascadeIndex is reset and cascade() asks the
 * configuration which network comes next, shows that network's ad if it is ready, and moves on
 * when the ad is closed or not ready. When the chain yields no network, actionCascadeEnd decides
 * what runs, and a download ends with a result dialog followed by a rate dialog.
 */
package com.gartanor.life.mcpe.map2018.app.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.base.Appnext;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.gartanor.life.mcpe.map2018.app.R;
import com.gartanor.life.mcpe.map2018.app.async.AdsCascade;
import com.gartanor.life.mcpe.map2018.app.async.DownloadForMaps;
import com.gartanor.life.mcpe.map2018.app.async.JsonFileForUse;
import com.gartanor.life.mcpe.map2018.app.utils.NetworkUtil;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends AppCompatActivity {

	/**
	 * Ad configuration from the JSON. It is null until onAppInfoLoaded succeeds, and every ad
	 * load, banner switch and cascade step reads it, so all of them depend on that callback having
	 * run.
	 */
	private AdsCascade.NetworksInfo info;
	/**
	 * Last configuration fetch, kept so onResume can tell whether one is still running.
	 */
	private JsonFileForUse jsonTask;

	private final static String TAG = "bla";
	/**
	 * Milliseconds the splash stays visible after the configuration has loaded and the SDKs were
	 * started.
	 */
	private final static long SPLASH_DELAY = 5000;
	private ImageView mainSplash, ImageMain2, ImageMain;
	private Button Retry;
	private BannerView appnextBanner;
	private View screenInfo, screenInstall;
	private AdView admobBannerAdView;
	private InterstitialAd admobInterstitialAd;
	private Interstitial appNextInterstitialAd;
	private Banner startAppBanner;
	private StartAppAd startappInterstitial;
	/**
	 * Holds the AdMob and Appnext banner views that are added at runtime.
	 */
	private FrameLayout bannersContainer;

	/**
	 * Position in the interstitial chain. Each entry point sets it to -1, so the first cascade()
	 * call asks for position 0.
	 */
	private int cascadeIndex;
	/**
	 * What to do once the chain yields no more networks; each of the three entry points sets it
	 * before starting the chain.
	 */
	private ActionCascadeEnd actionCascadeEnd;
	/**
	 * Download spinner. It is non-null only while a download started here is running and the
	 * activity has not been stopped.
	 */
	private ProgressDialog pr_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crash reporting is started first, before any view work.
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_main);
		bannersContainer = (FrameLayout) findViewById(R.id.vg_banners_container);
		mainSplash = (ImageView) findViewById(R.id.main_splash);
		Retry = (Button) findViewById(R.id.retry);
		ImageMain2 = (ImageView) findViewById(R.id.img_main2);
		ImageMain = (ImageView) findViewById(R.id.img_main);
		startAppBanner = (Banner) findViewById(R.id.startAppBanner);
		screenInfo = findViewById(R.id.screen_info);
		screenInstall = findViewById(R.id.screen_install);
		// Both overlay screens start hidden; only the end of an interstitial chain makes one
		// visible, and back press hides it again.
		screenInfo.setVisibility(View.GONE);
		screenInstall.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// info is set only after the JSON has loaded, and a fetch still in flight is not started
		// again, so returning to the activity does not fetch it twice or re-initialise the SDKs.
		if (info == null && (jsonTask == null || jsonTask.getStatus() == AsyncTask.Status.FINISHED)) {
			loadJson(null);
		}
	}

	/**
	 * Shows the splash together with the retry button, used when there is no network or the
	 * configuration came back null.
	 */
	private void showRetryButton() {
		Log.d(TAG, "showRetryButton");
		mainSplash.setVisibility(View.VISIBLE);
		Retry.setVisibility(View.VISIBLE);
	}

	private void hideRetryButton() {
		Log.d(TAG, "hideRetryButton");
		Retry.setVisibility(View.GONE);
	}

	/**
	 * Runs after an Appnext interstitial is dismissed: a fresh ad is requested for the next chain,
	 * then the chain moves on to its next step.
	 */
	private OnAdClosed appNextInterstitialCallback = new OnAdClosed() {
		@Override
		public void onAdClosed() {
			Log.d(TAG, "app next onAdClosed");
			loadAppNextInterstitial();
			cascade();
		}
	};

	/**
	 * Each call replaces the previous instance with a new one bound to the configured placement.
	 * The load and error callbacks only log, so the chain learns whether an ad is ready only
	 * through isAdLoaded at show time.
	 */
	private void loadAppNextInterstitial() {
		Log.d(TAG, "loadAppNextInterstitial");
		appNextInterstitialAd = new Interstitial(this, info.getAppNextPlacementId());
		appNextInterstitialAd.setOnAdClosedCallback(appNextInterstitialCallback);
		appNextInterstitialAd.setOnAdLoadedCallback(new OnAdLoaded() {
			@Override
			public void adLoaded(String s) {
				Log.d(TAG, "app next adLoaded: " + s);
			}
		});
		appNextInterstitialAd.setOnAdErrorCallback(new OnAdError() {
			@Override
			public void adError(String s) {
				Log.d(TAG, "app next adError: " + s);
			}
		});
		appNextInterstitialAd.loadAd();
	}

	/**
	 * When the ad is not ready the chain does not wait: a load is started for later use and
	 * cascade() moves straight to the next network.
	 */
	private void showAppNextInterstitial() {
		if (isAppNextInterstitialLoaded()) {
			Log.d(TAG, "app next is loaded, showing");
			appNextInterstitialAd.showAd();
		} else {
			Log.d(TAG, "app next is not loaded");
			loadAppNextInterstitial();
			cascade();
		}
	}

	private boolean isAppNextInterstitialLoaded() {
		return appNextInterstitialAd != null && appNextInterstitialAd.isAdLoaded();
	}

	/**
	 * Adds the banner view to the shared container and starts its load. Visibility is handled
	 * separately by showBanner, so a loaded banner may stay hidden.
	 */
	private void loadAppNextBanner() {
		appnextBanner = new BannerView(this);
		appnextBanner.setPlacementId(info.getAppnextBannerPlacementId());
		appnextBanner.setBannerSize(BannerSize.BANNER);
		bannersContainer.addView(appnextBanner);
		appnextBanner.loadAd(new BannerAdRequest());
		appnextBanner.setBannerListener(new BannerListener() {
			@Override
			public void onError(AppnextError error) {
				super.onError(error);
				Log.d(TAG, "app next banner load error: " + error.getErrorMessage());
			}

			@Override
			public void onAdLoaded(String s) {
				super.onAdLoaded(s);
				Log.d(TAG, "app next onAdLoaded");
			}

			@Override
			public void adImpression() {
				super.adImpression();
				Log.d(TAG, "app next adImpression");
			}

			@Override
			public void onAdClicked() {
				super.onAdClicked();
				Log.d(TAG, "app next onAdClicked");
			}
		});
	}

	/**
	 * Only one banner is visible at a time: making this one visible hides the other two.
	 */
	private void showAppnextBanner() {
		Log.d(TAG, "showAppnextBanner");
		appnextBanner.setVisibility(View.VISIBLE);
		hideStartappBanner();
		hideAdmobBanner();
	}

	private void hideAppnextBanner() {
		Log.d(TAG, "hideAppnextBanner");
		appnextBanner.setVisibility(View.GONE);
	}

	/**
	 * Shared by every AdMob interstitial instance. A load failure only logs, so a failed ad is
	 * skipped later through isLoaded rather than by advancing the chain here.
	 */
	private AdListener admobInterstitialListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			Log.d(TAG, "admob onAdLoaded");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Log.d(TAG, "admob onAdFailedToLoad, code: " + errorCode);
		}

		@Override
		public void onAdClosed() {
			Log.d(TAG, "admob onAdClosed");
			loadAdmobInterstitial();
			cascade();
		}
	};

	/**
	 * A new InterstitialAd is built for every load, because the listener reloads after each close.
	 * The unit id comes from info, so this must not run before the configuration is set.
	 */
	private void loadAdmobInterstitial() {
		Log.d(TAG, "loadAdmobInterstitial");
		admobInterstitialAd = new InterstitialAd(this);
		admobInterstitialAd.setAdUnitId(info.getAdmobInterstitialAdUnitId());
		admobInterstitialAd.setAdListener(admobInterstitialListener);
		AdRequest adRequest = new AdRequest.Builder().build();
		admobInterstitialAd.loadAd(adRequest);

	}

	private void showAdmobInterstitial() {
		if (isAdmobInterstitialLoaded()) {
			Log.d(TAG, "admob loaded, showing ");
			admobInterstitialAd.show();
		} else {
			Log.d(TAG, "admob is not loaded");
			loadAdmobInterstitial();
			cascade();
		}
	}

	private boolean isAdmobInterstitialLoaded() {
		return admobInterstitialAd != null && admobInterstitialAd.isLoaded();
	}

	/**
	 * Uses the smart banner size, which adapts its width to the screen.
	 */
	private void loadAdmobBanner() {
		admobBannerAdView = new AdView(this);
		admobBannerAdView.setAdUnitId(info.getAdmobBannerPlacementId());
		admobBannerAdView.setAdSize(AdSize.SMART_BANNER);
		bannersContainer.addView(admobBannerAdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		admobBannerAdView.loadAd(adRequest);
	}

	/**
	 * Same one-visible rule as showAppnextBanner, with the AdMob view in front.
	 */
	private void showAdmobBanner() {
		Log.d(TAG, "showAdmobBanner");
		admobBannerAdView.setVisibility(View.VISIBLE);
		hideStartappBanner();
		hideAppnextBanner();
	}

	private void hideAdmobBanner() {
		Log.d(TAG, "hideAdmobBanner");
		admobBannerAdView.setVisibility(View.GONE);
	}

	/**
	 * The load listener only logs; readiness is checked later through isReady.
	 */
	private void loadStartAppInterstitial() {
		Log.d(TAG, "loadStartAppInterstitial");
		startappInterstitial = new StartAppAd(this);
		startappInterstitial.loadAd(new AdEventListener() {
			@Override
			public void onReceiveAd(Ad ad) {
				Log.d(TAG, "start app onReceiveAd");
			}

			@Override
			public void onFailedToReceiveAd(Ad ad) {
				Log.d(TAG, "start app onFailedToReceiveAd: " + ad.getErrorMessage());
			}
		});
	}

	/**
	 * The StartApp banner comes from the layout rather than being added to the container, so it is
	 * toggled with showBanner/hideBanner instead of through visibility.
	 */
	private void showStartappBanner() {
		Log.d(TAG, "showStartappBanner");
		startAppBanner.showBanner();
		hideAdmobBanner();
		hideAppnextBanner();
	}

	private void hideStartappBanner() {
		Log.d(TAG, "hideStartappBanner");
		startAppBanner.hideBanner();
	}

	/**
	 * Passed to showAd. Only adHidden advances the chain, after requesting the next StartApp
	 * interstitial; the other events only log.
	 */
	private AdDisplayListener startappInterstitialListener = new AdDisplayListener() {
		@Override
		public void adHidden(Ad ad) {
			Log.d(TAG, "startapp adHidden");
			loadStartAppInterstitial();
			cascade();
		}

		@Override
		public void adDisplayed(Ad ad) {
			Log.d(TAG, "startapp adDisplayed");
		}

		@Override
		public void adClicked(Ad ad) {
			Log.d(TAG, "startapp adClicked");
		}

		@Override
		public void adNotDisplayed(Ad ad) {
			Log.d(TAG, "startapp adNotDisplayed");
		}
	};

	private boolean isStartAppInterstitialLoaded() {
		return startappInterstitial != null && startappInterstitial.isReady();
	}

	private void showStartAppInterstitial() {
		if (isStartAppInterstitialLoaded()) {
			Log.d(TAG, "start app is loaded, showing");
			startappInterstitial.showAd(startappInterstitialListener);
		} else {
			Log.d(TAG, "start app is not loaded");
			loadStartAppInterstitial();
			cascade();
		}
	}

	/**
	 * Picks the banner by network type string, and any value that matches none of the three
	 * constants falls back to Appnext. The value must not be null, since a switch on a String
	 * calls its hashCode.
	 */
	private void showBanner(String networkType) {
		Log.d(TAG, "showBanner: " + networkType);
		switch (networkType) {
			case AdsCascade.STARTAPP_NETWORK_TYPE:
				showStartappBanner();
				break;
			case AdsCascade.APPNEXT_NETWORK_TYPE:
				showAppnextBanner();
				break;
			case AdsCascade.ADMOB_NETWORK_TYPE:
				showAdmobBanner();
				break;

			default:
				showAppnextBanner();
				break;
		}
	}

	/**
	 * The SDKs are initialised before any ad object is built, StartApp takes its app id from info,
	 * and its own splash ad is turned off. Every interstitial and banner is then preloaded, and
	 * the first configured banner network is shown.
	 */
	private void initSdks() {
		Log.d(TAG, "initSdks");
		MobileAds.initialize(this);
		Appnext.init(this);
		StartAppSDK.init(this, info.getStartAppId(), false);
		StartAppAd.disableSplash();
		loadAdmobInterstitial();
		loadAdmobBanner();
		loadAppNextInterstitial();
		loadAppNextBanner();
		loadStartAppInterstitial();
		showBanner(info.firstBannerNetwork);
	}

	// Tries the next interstitial network; when none is left, runs the pending action.
	private void cascade() {
		// The counter is bumped before the lookup, so after a reset to -1 the first step asks for
		// position 0. If that network is not ready, its show method calls back here and position 1
		// is asked, and so on until an id matches none of the cases.
		cascadeIndex++;
		int id = info.getInterstitialNetworkId(cascadeIndex, actionCascadeEnd);
		Log.d(TAG, "cascade " + cascadeIndex + ", network id = " + id);
		switch (id) {
			case AdsCascade.ADMOB_NETWORK_TYPE_ID:
				showAdmobInterstitial();
				break;
			case AdsCascade.APPNEXT_NETWORK_TYPE_ID:
				showAppNextInterstitial();
				break;
			case AdsCascade.STARTAPP_NETWORK_TYPE_ID:
				showStartAppInterstitial();
				break;
			// An id matching none of the three networks ends the chain and runs the pending
			// action.
			default:
				switch (actionCascadeEnd) {
					case DownloadFileMap:
						// Before a download, the banner switches to the second configured network.
						showBanner(info.secondBannerNetwork);
						downloadMap();
						break;
					case ShowInfoScreen:
						screenInfo.setVisibility(View.VISIBLE);
						break;
					case ShowInstallScreen:
						screenInstall.setVisibility(View.VISIBLE);
						break;
				}
				break;
		}
	}

	/**
	 * Shows a non-cancelable spinner, then starts a background download with the configuration;
	 * downloadFileCallback dismisses the spinner and reports the result.
	 */
	public void downloadMap() {
		pr_dialog = new ProgressDialog(this);
		pr_dialog.setTitle(R.string.downloading);
		pr_dialog.setCancelable(false);
		pr_dialog.setIndeterminate(true);
		pr_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pr_dialog.show();

		new DownloadForMaps(downloadFileCallback, info).execute();
	}

	/**
	 * Opens a store listing page through ACTION_VIEW; the View parameter is unused.
	 */
	public void showAnotherMaps(View view) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The StartApp interstitial has its state saved and restored with the activity. It stays
		// null until the SDKs are initialised, hence the null checks.
		if (startappInterstitial != null) {
			startappInterstitial.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (startappInterstitial != null) {
			startappInterstitial.onRestoreInstanceState(savedInstanceState);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing the spinner and clearing the field here also makes the download callback skip
		// its result dialog if the download finishes while the activity is stopped.
		if (pr_dialog != null) {
			pr_dialog.dismiss();
			pr_dialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Starts the configuration fetch only when a network is available; otherwise the retry button
	 * appears. onResume calls this with null, and the View parameter is unused.
	 */
	public void loadJson(View view) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			Log.d(TAG, "loadJson");
			jsonTask = new JsonFileForUse(callback);
			jsonTask.execute();
			hideRetryButton();
			mainSplash.setVisibility(View.VISIBLE);
		} else {
			showRetryButton();
		}
	}

	private final DownloadForMaps.Callback downloadFileCallback = new DownloadForMaps.Callback() {
		@Override
		public void onFileDownloaded(boolean extracted) {
			// The null check ties the result dialog to the spinner: if onStop has already cleared
			// it, no dialog is shown.
			if (pr_dialog != null) {
				pr_dialog.dismiss();
				pr_dialog = null;
				showAlert(extracted);
			}
		}
	};

	private final JsonFileForUse.Callback callback = new JsonFileForUse.Callback() {
		@Override
		public void onAppInfoLoaded(AdsCascade.NetworksInfo appInfo) {
			Log.d(TAG, "onAppInfoLoaded. info null ? " + (appInfo == null));
			// A null result means the configuration could not be loaded, so the user gets the
			// retry button and info stays null.
			if (appInfo == null) {
				showRetryButton();
			} else {
				info = appInfo;
				try {
					// Only the first map's image is used. A missing list, an empty list or a null
					// entry throws here and is caught, so the default images stay and loading
					// continues.
					AdsCascade.MapInfo mapInfo = info.maps.get(0);
					String mapImageUrl = mapInfo.mapImage;
					// The same image URL fills both image views; a null or empty URL skips
					// loading.
					if (mapImageUrl != null && !mapImageUrl.isEmpty()) {
						Picasso.with(MainActivity.this).load(mapImageUrl).into(ImageMain2);
						Picasso.with(MainActivity.this).load(mapImageUrl).into(ImageMain);
					}
				} catch (NullPointerException | IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				// SDK startup happens only after info is set, because every ad load reads it.
				initSdks();
				// The splash stays up for SPLASH_DELAY, 5000 ms, counted from when the SDKs were
				// started.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mainSplash.setVisibility(View.GONE);
					}
				}, SPLASH_DELAY);
			}
		}
	};

	/**
	 * Not cancelable, so the user must press OK, which always leads on to the rate dialog.
	 */
	private void showAlert(boolean result) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog
				.setTitle(R.string.result_dialog_title)
				.setMessage(result ? R.string.result_dialog_success_message : R.string.result_dialog_fail_message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showRateDialog();
						dialog.dismiss();
					}
				}).setCancelable(false);
		dialog.show();
	}

	/**
	 * Cancelable. The positive button opens this app's store page, and the negative one starts an
	 * error report by email.
	 */
	private void showRateDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog
				.setTitle(R.string.rate_dialog_title)
				.setIcon(R.drawable.stars5)
				.setMessage(R.string.rate_dialog_message)
				.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						rate();
					}
				})
				.setNegativeButton(R.string.report_error, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Report_error();
					}
				})
				.setCancelable(true);
		dialog.show();
	}

	/**
	 * Sends an email intent through a chooser. The subject is the subject string directly followed
	 * by the app name, with no separator added here.
	 */
	public void Report_error()
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("vnd.android.cursor.item/email");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_subject) + getString(R.string.app_name));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.email_text));
		Intent intent = Intent.createChooser(emailIntent, getString(R.string.email_title));
		startActivity(intent);
	}


	/**
	 * The share text is the share string followed by the package name; if no app handles the send
	 * intent, a short toast is shown.
	 */
	public void Share(View view)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String textToSend = getString(R.string.share_string) + getPackageName();
		intent.putExtra(Intent.EXTRA_TEXT, textToSend);
		try
		{
			startActivity(Intent.createChooser(intent, getString(R.string.share_chooser)));
		}
		catch(ActivityNotFoundException e)
		{
			Toast.makeText(this, R.string.share_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens this app's store page through the market scheme; when no app handles it, nothing
	 * happens.
	 */
	public void rate()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
		}
	}

	@Override
	public void onBackPressed() {
		if (screenInstall != null && screenInstall.getVisibility() == View.VISIBLE) {
			screenInstall.setVisibility(View.GONE);
			showBanner(info.firstBannerNetwork);
		} else if (screenInfo != null && screenInfo.getVisibility() == View.VISIBLE) {
			screenInfo.setVisibility(View.GONE);
			showBanner(info.firstBannerNetwork);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The info screen is shown only after the interstitial chain has finished.
	 */
	public void showInfoScreen(View v) {
		Log.d(TAG, "ShowInfoScreen");
		actionCascadeEnd = ActionCascadeEnd.ShowInfoScreen;
		cascadeIndex = -1;
		cascade();
	}

	/**
	 * Same flow as showInfoScreen, ending with the install screen.
	 */
	public void showInstallScreen(View v) {
		Log.d(TAG, "ShowInstallScreen");
		actionCascadeEnd = ActionCascadeEnd.ShowInstallScreen;
		cascadeIndex = -1;
		cascade();
	}

	/**
	 * Starts the chain that ends in the map download.
	 */
	public void startSkinDownload(View v) {
		Log.d(TAG, "startSkinDownload");
		actionCascadeEnd = ActionCascadeEnd.DownloadFileMap;
		cascadeIndex = -1;
		cascade();
	}


	/**
	 * Same dialog as showRateDialog, taking a View parameter that it ignores.
	 */
	public void showRateDialog2(View view)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog
				.setTitle(R.string.rate_dialog_title)
				.setIcon(R.drawable.stars5)
				.setMessage(R.string.rate_dialog_message)
				.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						rate();
					}
				})
				.setNegativeButton(R.string.report_error, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Report_error();
					}
				})
				.setCancelable(true);
		dialog.show();
	}
}
