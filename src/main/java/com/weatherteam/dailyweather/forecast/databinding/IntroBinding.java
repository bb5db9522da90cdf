/*
 * Inflates the intro screen's layout and keeps direct references to its pager, page indicator,
 * next button and included native-ad block, so an activity can show getRoot() and reach these
 * views without further lookups. Each field is looked up once, in the constructor; an id missing
 * from the layout leaves its field null.
 */
package com.weatherteam.dailyweather.forecast.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.weatherteam.dailyweather.forecast.R;

import me.relex.circleindicator.CircleIndicator3;

/**
 * View binding of activity_intro: the intro pager, its indicator, the next button and a native ad.
 */
public final class IntroBinding {
    private final LinearLayout rootView;
    public final ViewPager2 viewPager;
    public final CircleIndicator3 indicator;
    public final Button nextButton;
    public final LayoutNativeAdBinding layoutNativeAd;

    private IntroBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.viewPager = rootView.findViewById(R.id.view_pager);
        this.indicator = rootView.findViewById(R.id.indicator);
        this.nextButton = rootView.findViewById(R.id.next_button);
        this.layoutNativeAd = LayoutNativeAdBinding.bind(rootView.findViewById(R.id.layout_native_ad));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IntroBinding inflate(LayoutInflater inflater) {
        // With no parent and attachToRoot false, inflate returns the layout's own root, which must
        // be a LinearLayout for the cast to succeed.
        return new IntroBinding((LinearLayout) inflater.inflate(R.layout.activity_intro, null, false));
    }
}
