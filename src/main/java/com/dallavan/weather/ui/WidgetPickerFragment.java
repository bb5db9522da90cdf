/*
 * Lists the home-screen widget styles in a two-column grid. When one is tapped, it asks the
 * launcher to pin that widget, or opens a step-by-step guide where pinning is unavailable. The
 * adapter reports taps through onWidgetSelected, and the tapped position maps directly into
 * widgetProviders. One extra position beyond those widgets leads to another app instead.
 */
package com.dallavan.weather.ui;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.core.AppInstallHelper;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.ui.adapters.WidgetAdapter;
import com.dallavan.weather.widget.WeatherWidget4x1;
import com.dallavan.weather.widget.WeatherWidget4x2;
import com.dallavan.weather.widget.WeatherWidget4x4;
import com.dallavan.weather.widget.WeatherWidgetBg1;
import com.dallavan.weather.widget.WeatherWidgetBg2;
import com.dallavan.weather.widget.WeatherWidgetDaily;
import com.dallavan.weather.widget.WeatherWidgetHourly;
import com.weatherteam.dailyweather.forecast.R;

public class WidgetPickerFragment extends NavigableFragment implements WidgetAdapter.WidgetListener {

    /**
     * The order must match the adapter's cells: positions 0–6 pick these seven providers, and
     * position 7 is handled separately.
     */
    private Class<?>[] widgetProviders = {
            WeatherWidget4x1.class,
            WeatherWidget4x2.class,
            WeatherWidgetHourly.class,
            WeatherWidgetDaily.class,
            WeatherWidget4x4.class,
            WeatherWidgetBg2.class,
            WeatherWidgetBg1.class
    };

    @Override
    public void onWidgetSelected(int position) {
        // The item after the widgets opens another app, or its store page if it is not installed.
        if (position == 7) {
            // Launches the installed package directly; a null launch intent, for example for an
            // app without a launcher activity, is silently ignored.
            if (AppInstallHelper.isAppInstalled("com.bsoftstudio.airforce", requireActivity())) {
                Intent intent = requireActivity().getPackageManager().getLaunchIntentForPackage("com.bsoftstudio.airforce");
                if (intent != null) {
                    startActivity(intent);
                }
            } else {
                AppInstallHelper.openStore(requireActivity(), "com.bsoftstudio.airforce");
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppWidgetManager.getInstance(getContext()).isRequestPinAppWidgetSupported()) {
            ComponentName provider = new ComponentName(requireActivity(), widgetProviders[position]);
            // Passes empty extras and a null callback, so no result comes back to this fragment.
            AppWidgetManager.getInstance(getContext()).requestPinAppWidget(provider, new Bundle(), null);
        } else {
            // The guide is added on top of the current screen and put on the back stack, so the
            // guide's navigateBack returns to the previous screen.
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_main, new WidgetGuideFragment())
                    .addToBackStack(null)
                    .commit();

            // Show an ad on roughly every second opening of the guide.
            if (System.currentTimeMillis() % 2 == 0) {
                MainActivity activity = (MainActivity) requireActivity();
                activity.showAd();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widgets, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!MyApplication.isPremium) {
            FrameLayout adBannerLayout = view.findViewById(R.id.fl_ad_banner);
        }

        // Passing this as the listener is what routes cell taps into onWidgetSelected.
        WidgetAdapter widgetAdapter = new WidgetAdapter(getActivity(), this);
        RecyclerView rcWidgets = view.findViewById(R.id.rv_widgets);
        rcWidgets.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rcWidgets.setAdapter(widgetAdapter);
    }
}
