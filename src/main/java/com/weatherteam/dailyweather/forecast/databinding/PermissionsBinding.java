/*
 * Inflates the permissions screen's layout and keeps references to the location checkbox, the
 * request and grant buttons and the included native-ad block, which LayoutNativeAdBinding wraps.
 * All lookups happen once in the private constructor, so inflate is the only way to get an
 * instance.
 */
package com.weatherteam.dailyweather.forecast.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.weatherteam.dailyweather.forecast.R;

/**
 * View binding of activity_permissions: the location row with its checkbox and request button,
 * the grant (continue) button and a native ad.
 */
public final class PermissionsBinding {
    private final LinearLayout rootView;
    public final CheckBox locationCheckBox;
    public final Button requestButton;
    public final Button grantButton;
    public final LayoutNativeAdBinding layoutNativeAd;

    private PermissionsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.locationCheckBox = rootView.findViewById(R.id.location_check_box);
        this.requestButton = rootView.findViewById(R.id.request_button);
        this.grantButton = rootView.findViewById(R.id.grant_button);
        this.layoutNativeAd = LayoutNativeAdBinding.bind(rootView.findViewById(R.id.layout_native_ad));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PermissionsBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the returned root is the layout's LinearLayout itself and
        // the caller attaches it.
        return new PermissionsBinding((LinearLayout) inflater.inflate(R.layout.activity_permissions, null, false));
    }
}
