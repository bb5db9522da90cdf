/*
 * Wraps an inflated activity_get_started tree, looking up its button and binding the included
 * native ad layout once at construction.
 */
package com.weatherteam.dailyweather.forecast.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.weatherteam.dailyweather.forecast.R;

/**
 * View binding of activity_get_started: the get started button and a native ad.
 */
public final class GetStartedBinding {
    private final LinearLayout rootView;
    public final Button button;
    public final LayoutNativeAdBinding layoutNativeAd;

    private GetStartedBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.button = rootView.findViewById(R.id.button);
        this.layoutNativeAd = LayoutNativeAdBinding.bind(rootView.findViewById(R.id.layout_native_ad));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static GetStartedBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so layout_ attributes on the root are ignored; the root must be
        // a LinearLayout or the cast fails.
        return new GetStartedBinding((LinearLayout) inflater.inflate(R.layout.activity_get_started, null, false));
    }
}
