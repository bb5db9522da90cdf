/*
 * Hosts two tabs, one for widget styles and one for notification styles, under a toolbar with a
 * back button, and shows a banner ad for non-premium users. A ViewPager filled by
 * WidgetTabsAdapter supplies the two child fragments. TabLayout takes its tab labels from the
 * adapter's page titles.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.core.AdBannerBuilder;
import com.dallavan.weather.MyApplication;
import com.google.android.material.tabs.TabLayout;
import com.weatherteam.dailyweather.forecast.R;

public class WidgetTabsFragment extends NavigableFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather_widgets, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();
            }
        });

        // The banner is loaded only when MyApplication.isPremium is false; otherwise the container
        // is left untouched.
        if (!MyApplication.isPremium) {
            FrameLayout adBannerLayout = view.findViewById(R.id.fl_ad_banner);
            AdBannerBuilder.with(requireActivity(), adBannerLayout)
                    .setAdUnitId(getString(R.string.admob_banner_id))
                    .load();
        }

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // The child fragment manager ties the tab fragments to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new WidgetTabsAdapter(getChildFragmentManager()));

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // setupWithViewPager builds one tab per page and labels each tab with getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private class WidgetTabsAdapter extends FragmentPagerAdapter {

        /**
         * Tab order: index 0 is the widget picker and index 1 is the notification styles.
         */
        private static final int TAB_WIDGET = 0;
        private static final int TAB_NOTIFICATION = 1;

        WidgetTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case TAB_WIDGET:
                    return getString(R.string.widget);

                case TAB_NOTIFICATION:
                    return getString(R.string.notification);

                default:
                    // Unreachable while getCount returns 2; a new tab needs a case here and in
                    // getItem.
                    return null;
            }
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case TAB_WIDGET:
                    return new WidgetPickerFragment();

                case TAB_NOTIFICATION:
                    return new WidgetNotificationFragment();

                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of tab constants above.
            return 2;
        }
    }
}
