// Stand-in for the ad SDK's UnifiedNativeAd (com.google.android.gms.ads.formats): one plain
// placeholder ad with a text headline and a solid-colour icon, no rating.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class UnifiedNativeAd extends NativeAd {
    private final Drawable iconDrawable = new ColorDrawable(Color.rgb(67, 160, 71));
    private final NativeAd.Image icon = new NativeAd.Image() {
        @Override
        public Drawable getDrawable() {
            return iconDrawable;
        }
    };

    public String getHeadline() {
        return "Ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return "Advertiser";
    }

    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
