/*
 * Decides when and where to show an app-open ad for the whole app, and supplies ad unit resource
 * ids to BTBApp. onCreate registers this object for activity and process lifecycle events, then
 * creates an AppOpenAdManager and starts the first load. onActivityStarted records the foreground
 * activity. onMoveToForeground uses that activity to show a loaded ad when the process returns to
 * the foreground. The inner manager keeps one cached AppOpenAd with its load time and isLoading
 * and isShowingAd flags, and it reloads after every dismissal or failed show.
 */
package com.dallavan.weather

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.dallavan.weather.ui.SplashActivity
import com.alroren.core.AdSession
import com.alroren.core.BTBApp
import com.alroren.core.utils.Analytics
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.unity3d.services.ads.adunit.AdUnitActivity
import com.weatherteam.dailyweather.forecast.R
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

abstract class MyApplicationKT : BTBApp(), Application.ActivityLifecycleCallbacks, LifecycleObserver {

    abstract fun initSdk()

    /**
     * Target activity for ads; it is held until a later start replaces it, since
     * onActivityDestroyed leaves it unchanged.
     */
    private var currentActivity: Activity? = null
    private var appOpenAdManager: AppOpenAdManager? = null

    interface OnShowAdCompleteListener {
        fun onComplete()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        // While an ad is showing, the starting activity is the ad's own screen, so skipping the
        // update keeps the app's activity as the target.
        if (appOpenAdManager == null || !appOpenAdManager!!.isShowingAd) {
            currentActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }


    /**
     * Callbacks are registered before the SDK init and the first load. ON_START can reach
     * onMoveToForeground before appOpenAdManager is assigned, which is why that method checks it
     * for null.
     */
    override fun onCreate() {
        super.onCreate()
        this.registerActivityLifecycleCallbacks(this)
        initSdk()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        appOpenAdManager = AppOpenAdManager()
        appOpenAdManager!!.loadAd(applicationContext)

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        try {
            // No ad is opened while the tracked activity is the splash screen or a Google or Unity
            // ad screen.
            if (currentActivity is SplashActivity || currentActivity is AdActivity || currentActivity is AdUnitActivity) {
                return
            }
            if (MyApplication.isAdFree()) {
                return
            }
            // An ad is only shown when activityCounter reads exactly 1 and both the activity and
            // the manager exist.
            if (activityCounter.get() == 1 && currentActivity != null && appOpenAdManager != null) {
                appOpenAdManager!!.showAdIfAvailable(currentActivity!!)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    /**
     * Lets a screen request the ad with its own completion listener; nothing happens if the
     * manager was not created.
     */
    fun showAppOpenAd(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {
        appOpenAdManager?.showAd(activity, onShowAdCompleteListener)
    }


    /**
     * Holds one cached AppOpenAd and the flags that stop loads and shows from overlapping.
     */
    private inner class AppOpenAdManager() {
        private var loadedAd: AppOpenAd? = null
        private var isLoading = false
        var isShowingAd = false

        /**
         * Wall-clock time of the last successful load; isAdAvailable compares against it to expire
         * the ad.
         */
        private var loadTimeMillis: Long = 0

        private val isAdAvailable: Boolean
            get() {
                if (MyApplication.isAdFree()) {
                    return false
                }
                // An ad counts only if it loaded less than 4 hours ago. For example, an ad loaded
                // 3 hours earlier is 10,800,000 ms old, which is below the 14,400,000 ms limit, so
                // it is still available.
                return loadedAd != null && isLoadedWithinHours(4)
            }

        fun loadAd(context: Context) {
            if (MyApplication.isAdFree()) {
                return
            }
            // isLoading stops a second request while one is in flight, and a fresh cached ad makes
            // loading unnecessary.
            if (isLoading || isAdAvailable) {
                return
            }
            isLoading = true
            val request = AdRequest.Builder().build()
            AppOpenAd.load(context, getString(R.string.ad_app_open_id), request, object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    this@AppOpenAdManager.loadedAd = ad
                    isLoading = false
                    loadTimeMillis = Date().time
                }

                // Both callbacks clear isLoading, so a failed load does not block later attempts.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    isLoading = false
                }
            })
        }

        fun showAdIfAvailable(activity: Activity) {
            showAd(activity, NoOpAdCompleteListener())
        }

        fun showAd(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {
            // In these two early returns the listener is not called.
            if (MyApplication.isAdFree()) {
                return
            }
            if (isShowingAd) {
                return
            }
            // Without a usable ad the caller is told at once that it is done, and a load is
            // started for the next attempt.
            if (!isAdAvailable) {
                onShowAdCompleteListener.onComplete()
                loadAd(activity)
                return
            }
            loadedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // After a dismissal or a failed show, the used ad is dropped, the flag is
                    // cleared, the caller is notified and a new ad is requested. Only a dismissal
                    // marks the AdSession.
                    loadedAd = null
                    isShowingAd = false
                    onShowAdCompleteListener.onComplete()
                    loadAd(activity)

                    AdSession.markAdShown()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    loadedAd = null
                    isShowingAd = false
                    onShowAdCompleteListener.onComplete()
                    loadAd(activity)
                }

                override fun onAdShowedFullScreenContent() {

                }

                override fun onAdImpression() {
                    Analytics.logEvent("app_open_ad_impr")
                }
            }
            // The flag is set before show, so onActivityStarted for the ad screen and any repeated
            // showAd calls see it as already showing.
            isShowingAd = true
            loadedAd?.show(activity)
        }


        private fun isLoadedWithinHours(hours: Long): Boolean {
            val dateDifference = Date().time - loadTimeMillis
            // 4 hours gives 4 * 3600 * 1000 = 14,400,000 ms.
            val expiration = hours * 3600 * 1000
            return dateDifference < expiration
        }

        private inner class NoOpAdCompleteListener internal constructor() : OnShowAdCompleteListener {
            override fun onComplete() {

            }
        }
    }

    companion object {

        /**
         * Shared counter read by onMoveToForeground; the ad is shown only when it equals 1.
         */
        @JvmStatic
        var activityCounter = AtomicInteger(0)

        const val MODE_NONE = 0
        const val MODE_ACTIVE = 1
    }


    /**
     * These overrides give BTBApp string resource ids for each ad unit, not the id strings
     * themselves.
     */
    override fun getAppOpenAdId(): Int {
        return R.string.ad_app_open_id
    }

    override fun getGameId(): String {
        return "YOUR_UNITY_GAME_ID"
    }

    override fun getInterstitialAdId(): Int {
        return R.string.admob_full_id
    }


    override fun getRewardedAdId(): Int {
        return R.string.admob_rewarded_ad
    }

    override fun getNativeAdId(): Int {
        return R.string.ad_native_advanced_id
    }

    override fun getBannerAdId(): Int {
        return R.string.admob_banner_id
    }

    override fun isTestAdsEnabled(): Boolean {
        return false
    }

    override fun isDebugLoggingEnabled(): Boolean {
        return false
    }
}
