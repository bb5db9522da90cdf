/*
 * Builds a screen that lists the daily forecasts for one location taken from the fragment
 * arguments. onCreateView binds the views and sets up the toolbar, background, optional banner and
 * an empty list shared with the adapter. It then registers this fragment with CallbackRegistry
 * under the location key and starts WeatherLoader. When daily forecasts arrive,
 * onDailyForecastsLoaded refills the shared list and posts a message, and the handler then
 * refreshes the adapter and hides the loading indicator. onDestroyView unregisters the key and
 * clears the handler, so results that arrive later are dropped.
 */
package com.dallavan.weather.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import weather.data.remote.callback.CallbackRegistry;
import weather.data.remote.callback.WeatherDataCallback;
import weather.data.remote.loader.WeatherLoader;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.core.AdBannerBuilder;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.notification.WeatherHelper;
import com.dallavan.weather.ui.adapters.DailyDetailsAdapter;
import com.dallavan.weather.ui.views.AVLoadingIndicatorView;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.weatherteam.dailyweather.forecast.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the daily forecast list for one location, passed in through the arguments built by
 * newInstance. Weather data arrives through the WeatherDataCallback callbacks, and only
 * onDailyForecastsLoaded acts on it.
 */
public class DailyDetailsFragment extends NavigableFragment implements WeatherDataCallback {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_hourly)
    RecyclerView rvDaily;

    @BindView(R.id.fl_ad_banner)
    FrameLayout flBannerAd;

    @BindView(R.id.fl_ad_banner_top)
    FrameLayout flBannerAdTop;

    private DailyDetailsAdapter adapter;

    @BindView(R.id.loading_indicator_view)
    AVLoadingIndicatorView loadingIndicatorView;

    @BindView(R.id.image_background)
    ImageView imageBackground;

    /**
     * Starts as an empty model that onCreateView fills from the arguments. onDestroyView reads its
     * key to unregister, and only does so when that key is non-null.
     */
    private LocationModel locationModel = new LocationModel();

    /**
     * The only message code the handler acts on; any other code goes straight to the base
     * handleMessage.
     */
    private static final int MSG_DATA_LOADED = 12;

    /**
     * The handler moves the list refresh onto the thread it was created with, the main thread when
     * the view is built there. onCreateView creates it with each view and onDestroyView sets it to
     * null, and that null is the signal the view is gone.
     */
    private Handler handler;

    /**
     * Created in onCreateView and handed to the adapter by reference, so its contents are exactly
     * the rows the list shows.
     */
    private List<DailyForecast> items;

    @SuppressLint("HandlerLeak")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_details, container, false);
        ButterKnife.bind(this, rootView);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DATA_LOADED) {
                    // The adapter holds the same items list that onDailyForecastsLoaded fills, so a
                    // notify here is enough to show the new rows.
                    adapter.notifyDataSetChanged();

                    loadingIndicatorView.hide();
                }
                super.handleMessage(msg);
            }
        };
        toolbar.setTitle(R.string.daily_weather);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(view -> navigateBack());

        // All setup below needs the arguments from newInstance. Without them the screen shows only
        // the inflated layout and the toolbar, and no data is requested.
        if (getArguments() != null) {

            // The stored weather icon code picks the background drawable through WeatherHelper.
            imageBackground.setImageResource(WeatherHelper.getBackgroundResource(getArguments().getInt("weather_icon")));
            String timeZoneId = getArguments().getString("time_zone_id");
            // Banner ads load into flBannerAd only for users who are not premium.
            if (!MyApplication.isPremium) {
                AdBannerBuilder.create(requireActivity(), flBannerAd)
                        .setAdUnitId(getString(R.string.admob_banner_id))
                        .load();
            }
            items = new ArrayList<>();
            adapter = new DailyDetailsAdapter(getActivity(), items, timeZoneId);
            rvDaily.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvDaily.setAdapter(adapter);

            String locationKey = getArguments().getString("location_key");
            // Each view creation gets a fresh id string made from the current time in
            // milliseconds.
            locationModel.setId(System.currentTimeMillis() + "");

            locationModel.setLocationKey(locationKey);
            // The "tab_" key must match the one written in newInstance.
            locationModel.setTabIndex(getArguments().getInt("tab_"));

            // Registering before the load means results for this key can reach this fragment even
            // if the loader reports back at once. onDestroyView removes the registration by the
            // same key.
            CallbackRegistry.getInstance().register(this, locationModel.getLocationKey());

            WeatherLoader.load(getContext(), locationModel, MyApplication.isPremium);

            // The load is started either way; the toast only tells the user that no network was
            // found.
            if (!WeatherHelper.isNetworkAvailable(requireContext())) {
                Toast.makeText(getContext(), R.string.network_not_found, Toast.LENGTH_SHORT).show();
            }
        }

        return rootView;
    }

    @Override
    public void onDailyForecastsLoaded(List<DailyForecast> list, LocationModel locationModel) {
        // A null handler means onDestroyView has run, so results that arrive after the view is
        // gone leave the list untouched.
        if (handler != null) {
            // Clearing before adding replaces the rows in place. For example, a new list of 7 days
            // leaves exactly 7 items, not the old rows plus the new ones.
            items.clear();
            items.addAll(list);
            // The adapter notify and the indicator hide run in handleMessage on the handler's
            // thread, not here.
            handler.sendEmptyMessage(MSG_DATA_LOADED);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters by the key used in onCreateView; this is skipped when no key was set.
        if (locationModel != null && locationModel.getLocationKey() != null) {
            CallbackRegistry.getInstance().unregister(locationModel.getLocationKey());
        }
        // Clearing the handler makes onDailyForecastsLoaded ignore any later results.
        handler = null;
        flBannerAd = null;
        super.onDestroyView();
    }

    /**
     * Values go in a Bundle so they survive the fragment being recreated. The keys here must match
     * the ones read in onCreateView.
     */
    public static DailyDetailsFragment newInstance(int tab, String locationKey, String timeZoneId, int icon) {
        Bundle bundle = new Bundle();
        bundle.putInt("tab_", tab);
        bundle.putString("location_key", locationKey);
        bundle.putString("time_zone_id", timeZoneId);
        bundle.putInt("weather_icon", icon);
        DailyDetailsFragment fragment = new DailyDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This screen ignores hourly and past hourly results.
     */
    @Override
    public void onHourlyForecastsLoaded(List<HourlyForecast> list, LocationModel locationModel) {

    }

    @Override
    public void onPastHourlyForecastsLoaded(List<HourlyForecast> list, LocationModel locationModel) {

    }
}
