package com.dallavan.weather;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Common class to manage Open App Ad for each Activity
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
	/**
	 * Static, so every instance shares one flag. The shown callback sets it and the dismissed callback clears it.
	 */
	public static boolean isShowingAd = false;
	private final MyApplication application;
	private AppOpenAd appOpenAd = null;
	private Activity currentActivity;
	private static final String LOG_TAG = "AppOpenManager";
	/**
	 * Stores current app OpenAd Unit id
	 */
	private String adUnitId;
	private boolean adLoaded;
	private long loadTimeMillis = 0;
	private AdDismissListener dismissListener;

	/**
	 * Default Constructor
	 *
	 * @param application : Current Application
	 * @param adUnitId    : Current Ad Unit id
	 */
	public AppOpenManager(MyApplication application, String adUnitId) {
		this.adUnitId = adUnitId;
		this.application = application;
		this.application.registerActivityLifecycleCallbacks(this);
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
	}

	public interface AdDismissListener {
		void onAdDismissed();
	}

	/**
	 * Creates a new AdRequest object and returns it
	 *
	 * @return AdRequest object
	 */

	private AdRequest createAdRequest() {
		return new AdRequest.Builder().build();
	}

	public boolean isAdAvailable() {
		// An ad is usable only if one is held and it was loaded less than four hours ago.
		return appOpenAd != null && isAdFresh(4);
	}

	public void showAdIfAvailable() {

		// If the app open ad is not available yet, load one.
		if (isShowingAd || !isAdAvailable()) {
			loadAd();
			return;
		}

		/*
		  Set the fullScreenContentCallback and show the ad.
		 */
		FullScreenContentCallback fullScreenContentCallback =
				new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {

						// The ad is cleared before loadAd runs, so isAdAvailable is false and a
						// new request is sent.
						appOpenAd = null;
						isShowingAd = false;

						loadAd();

						if (dismissListener != null)
							dismissListener.onAdDismissed();
					}

					@Override
					public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
						// The ad that failed is dropped, so loadAd sends a new request.
						appOpenAd = null;
						loadAd();

						if (dismissListener != null)
							dismissListener.onAdDismissed();
					}

					@Override
					public void onAdShowedFullScreenContent() {
						isShowingAd = true;
					}
				};
		// currentActivity is the activity that last started or resumed. It becomes null after any
		// activity is destroyed.
		appOpenAd.show(currentActivity, fullScreenContentCallback);

	}

	@Override
	public void onActivityCreated(@NonNull Activity activity,
									@Nullable Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(@NonNull Activity activity) {
		currentActivity = activity;
	}

	@Override
	public void onActivityResumed(@NonNull Activity activity) {
		currentActivity = activity;
	}

	@Override
	public void onActivityStopped(@NonNull Activity activity) {
	}

	@Override
	public void onActivityPaused(@NonNull Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(@NonNull Activity activity,
											@NonNull Bundle bundle) {
	}

	@Override
	public void onActivityDestroyed(@NonNull Activity activity) {
		currentActivity = null;
	}

	/**
	 * Runs when the whole process comes to the foreground, not on each activity start.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onStart() {
		showAdIfAvailable();
	}

	public void setDismissListener(AdDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public void loadAd() {
		// No request is sent while a fresh ad is already held, so repeated starts don't stack
		// loads.
		if (isAdAvailable())
			return;
		AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				// Load failures are ignored.
			}

			@Override
			public void onAdLoaded(AppOpenAd ad) {
				appOpenAd = ad;
				// This time is what isAdFresh measures the ad's age from.
				loadTimeMillis = (new Date()).getTime();
				adLoaded = true;
			}

		};
		AdRequest request = createAdRequest();
		AppOpenAd.load(application, adUnitId, request, AppOpenAd.ORIENTATION_PORTRAIT, loadCallback);
	}


	private boolean isAdFresh(long numHours) {
		// Age in milliseconds since the last successful load. While loadTimeMillis is still 0 the
		// age is very large, so nothing counts as fresh before a first load. With numHours 4 the
		// limit is 4 * 3600000 = 14400000 ms.
		long dateDifference = (new Date()).getTime() - this.loadTimeMillis;
		long numMilliSecondsPerHour = 3600000;
		return (dateDifference < (numMilliSecondsPerHour * numHours));
	}
}
