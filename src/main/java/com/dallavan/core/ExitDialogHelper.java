package com.dallavan.core;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dallavan.weather.utils.AdHelper;
import com.weatherteam.dailyweather.forecast.R;

/**
 * The "exit the app?" dialog shown on back from the main screen: a plain one, or one that also
 * shows a native ad loaded ahead when the helper is built. Confirming runs the exit action.
 */
public class ExitDialogHelper {
    private final Activity activity;
    private final Runnable onExit;
    private final boolean cancelable;
    private UnifiedNativeAd nativeAd;
    private AlertDialog dialog;

    private ExitDialogHelper(Builder builder) {
        activity = builder.activity;
        onExit = builder.onExit;
        cancelable = builder.cancelable;
        // The ad is requested when the helper is built, so it can load before back is pressed;
        // premium users make no request.
        if (!builder.premium) {
            // nativeAd stays null until this callback runs.
            new AdLoader.Builder(activity, builder.nativeAdId)
                    .forUnifiedNativeAd(ad -> nativeAd = ad)
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        }
    }

    /** Shows the dialog without an ad; false when it cannot be shown now. */
    public boolean showSimpleDialog() {
        return show(null);
    }

    /** Shows the dialog with the native ad when one has loaded; false when it cannot be shown now. */
    public boolean showAdDialog() {
        // Until the ad has loaded this falls back to the plain dialog rather than waiting.
        if (nativeAd == null) return show(null);
        // Null parent since the dialog hosts the view; ad_unified must have a UnifiedNativeAdView
        // root or this cast fails.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.ad_unified, null, false);
        AdHelper.bindNativeAd(nativeAd, adView, false);
        return show(adView);
    }

    private boolean show(View content) {
        // A finishing activity cannot host a dialog, and a second press while one shows must not
        // stack another; both return false.
        if (activity.isFinishing() || (dialog != null && dialog.isShowing())) return false;
        // Cancel only dismisses; onExit runs only from the positive button.
        dialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialog)
                .setMessage(R.string.core_exit_message)
                .setView(content)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.core_exit, (d, which) -> onExit.run())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    public static class Builder {
        private final Activity activity;
        private final String nativeAdId;
        private final Runnable onExit;
        private boolean premium;
        /**
         * Back and outside taps close the dialog unless setCancelable(false).
         */
        private boolean cancelable = true;

        public Builder(Activity activity, String nativeAdId, Runnable onExit) {
            this.activity = activity;
            this.nativeAdId = nativeAdId;
            this.onExit = onExit;
        }

        /** Premium users get no ad: nothing is loaded for them. */
        public Builder setPremium(boolean premium) {
            this.premium = premium;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ExitDialogHelper build() {
            return new ExitDialogHelper(this);
        }
    }
}
