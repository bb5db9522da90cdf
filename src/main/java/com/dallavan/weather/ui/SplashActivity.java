/*
 * Splash screen that waits for ads before opening MainActivity. It counts app launches in
 * SettingsStore and reads the premium flag into MyApplication.isPremium. From these it picks one
 * of three paths: interstitial plus native ads, no ads with a one-second delay, or native ads
 * only. startMainIfReady is called from every ad callback. It proceeds only when adLoaded is true
 * and loadedAdCount equals AD_LOAD_TARGET. Once both hold, it starts MainActivity, finishes this
 * activity and shows the interstitial if one has loaded.
 */
package com.dallavan.weather.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dallavan.core.AdManager;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.notification.SettingsStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.weatherteam.dailyweather.forecast.R;

public class SplashActivity extends AppCompatActivity {

  /**
   * Number of native ads requested in one loadAds call, and the count startMainIfReady waits for.
   */
  private static final int AD_LOAD_TARGET = 3;
  private boolean adLoaded = false;
  private int loadedAdCount = 0;
  private InterstitialAd interstitialAd;

  private void loadNativeAd() {
    new AdLoader.Builder(this, getString(R.string.ad_native_advanced_id))
        .forUnifiedNativeAd(nativeAd -> {
          AdManager.getInstance().addNativeAd(nativeAd);
          // Each delivered native ad is handed to AdManager and counted. The third one lets
          // startMainIfReady go ahead if adLoaded is already true.
          loadedAdCount++;
          startMainIfReady();
        }).withAdListener(new AdListener() {
          @Override
          public void onAdFailedToLoad(int errorCode) {
            // A failure sets the count to the target so the splash does not wait for ads that will
            // not come; for example, after one loaded ad and one failure the count jumps from 1 to
            // 3.
            if (loadedAdCount < AD_LOAD_TARGET) {
              loadedAdCount = AD_LOAD_TARGET;
              startMainIfReady();
            }
          }
        })
        .build()
        .loadAds(new AdRequest.Builder().build(), AD_LOAD_TARGET);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // The default 1 means the first launch reads 1 and stores 2. With the check below, the
    // interstitial is requested from the fifth launch on.
    int launchCount = SettingsStore.getInstance().getInt("launch_app_count", 1);
    SettingsStore.getInstance().putInt("launch_app_count", launchCount + 1);
    MyApplication.isPremium = SettingsStore.getInstance().getBoolean("is_premium", false);
    if (!MyApplication.isPremium && launchCount >= 5) {
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
      AdRequest adRequest = new AdRequest.Builder().build();
      interstitialAd.loadAd(adRequest);
      interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
          super.onAdFailedToLoad(errorCode);
          // A failed interstitial still counts as done, so only the native ads can hold up the
          // launch.
          adLoaded = true;
          startMainIfReady();
        }

        @Override public void onAdLoaded() {
          super.onAdLoaded();
          adLoaded = true;
          startMainIfReady();
        }
      });

      loadNativeAd();
    } else if (MyApplication.isPremium) {
      // Go to MainActivity
      adLoaded = true;
      loadedAdCount = AD_LOAD_TARGET;
      // Both conditions are already met, so after one second startMainIfReady launches directly.
      new Handler().postDelayed(this::startMainIfReady, 1000);
    } else {
      // No interstitial is used on this path, so only the native ad count decides.
      adLoaded = true;
      loadNativeAd();
    }
  }

  protected void startMainIfReady() {
    if (adLoaded && loadedAdCount == AD_LOAD_TARGET) {
      // Launch main activity
      startActivity(new Intent(this, MainActivity.class));
      finish();
      // The interstitial is shown only if it actually loaded; a failed load skips it.
      if (interstitialAd != null && interstitialAd.isLoaded()) {
        interstitialAd.show();
      }
    }
  }
}
