/*
 * Shows a list of hourly forecasts for one location, either for the coming 24 hours or for the
 * hours of one given day. onCreateView reads the arguments written by one of the two factory
 * methods, builds the adapter over the items list, registers this fragment with CallbackRegistry
 * under the location key and asks WeatherLoader for data. Results come back through the
 * WeatherDataCallback methods, which fill items and send MSG_UPDATE to the handler, where the
 * adapter is refreshed and the loading indicator hidden. For day 0, earlier hours are fetched and
 * put at the front before that refresh. onDestroyView unregisters and sets the handler to null,
 * which turns any later callback into a no-op.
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
import com.dallavan.weather.ui.adapters.HourlyDetailsAdapter;
import com.dallavan.weather.ui.views.AVLoadingIndicatorView;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.weatherteam.dailyweather.forecast.R;

import java.util.ArrayList;
import java.util.List;

public class HourlyDetailsFragment extends NavigableFragment implements WeatherDataCallback {
    private static final String KEY_NEXT_24_HOURS = "next_24_hours";
    private static final String KEY_EPOCH_DATE_TIME = "epoch_date_time";
    private static final String KEY_DAY_NUMBER = "day_number";

    /**
     * The only message code handleMessage acts on; any other code is just passed to the
     * superclass.
     */
    private static final int MSG_UPDATE = 11;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_hourly)
    RecyclerView rvHourly;
    @BindView(R.id.fl_ad_banner)
    FrameLayout flBannerAd;
    @BindView(R.id.fl_ad_banner_top)
    FrameLayout flBannerAdTop;
    @BindView(R.id.loading_indicator_view)
    AVLoadingIndicatorView loadingIndicatorView;
    @BindView(R.id.image_background)
    ImageView imageBackground;

    /**
     * Passed to the adapter when it is created and then changed in place by the callbacks; the
     * list is shown again only when MSG_UPDATE triggers notifyDataSetChanged.
     */
    private List<HourlyForecast> items;
    private HourlyDetailsAdapter adapter;
    /** Created with each view and cleared when it goes. */
    private Handler handler;

    /**
     * A new model is filled for each view; its location key is used both to register and to
     * unregister with CallbackRegistry.
     */
    private LocationModel locationModel = new LocationModel();
    /**
     * Stays -1 in next-24-hours mode; the value 0 makes onHourlyForecastsLoaded also fetch earlier
     * hours.
     */
    private int dayNumber = -1;

    @SuppressLint("HandlerLeak")
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details, container, false);
        ButterKnife.bind(this, view);
        // The no-argument Handler uses the looper of the calling thread, here the main thread, so
        // callbacks that send MSG_UPDATE have the adapter and indicator touched on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_UPDATE) {
                    adapter.notifyDataSetChanged();
                    loadingIndicatorView.hide();
                }
                super.handleMessage(msg);
            }
        };
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> navigateBack());

        // Without arguments nothing below runs, so items and adapter stay null and no load is
        // started.
        if (getArguments() != null) {
            imageBackground.setImageResource(WeatherHelper.getBackgroundResource(getArguments()
                    .getInt("weather_icon")));
            String timeZoneId = getArguments().getString("time_zone_id");
            // The banner is requested only for non-premium users.
            if (!MyApplication.isPremium) {
                AdBannerBuilder.create(requireActivity(), flBannerAd)
                        .setAdUnitId(getString(R.string.admob_banner_id))
                        .load();
            }
            items = new ArrayList<>();
            adapter = new HourlyDetailsAdapter(getActivity(), items, timeZoneId);
            rvHourly.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvHourly.setAdapter(adapter);
            String locationKey = getArguments().getString("location_key");
            boolean next24Hours = getArguments().getBoolean(KEY_NEXT_24_HOURS);
            // In next-24-hours mode neither value is read from the Bundle, because
            // newNext24HoursInstance stores neither; epochDateTime becomes 0 and dayNumber -1.
            long epochDateTime = next24Hours ? 0L : getArguments().getLong(KEY_EPOCH_DATE_TIME);
            dayNumber = next24Hours ? -1 : getArguments().getInt(KEY_DAY_NUMBER);

            toolbar.setTitle(R.string.hourly_weather);
            locationModel.timeZoneId = timeZoneId;
            // The id is the current time in milliseconds written as a decimal string.
            locationModel.setId(System.currentTimeMillis() + "");
            locationModel.setLocationKey(locationKey);
            // Registration comes before any load call, so results handed to the registry for this
            // key can reach this fragment.
            CallbackRegistry.getInstance().register(this, locationModel.getLocationKey());
            if (next24Hours) {
                locationModel.setTabIndex(getArguments().getInt("tab_"));
                WeatherLoader.loadNext24Hours(getContext(), locationModel, MyApplication.isPremium);
            } else {
                // Only day mode checks the network before loading, and it hides the indicator at
                // once when offline; next-24-hours mode starts its load either way.
                if (WeatherHelper.isNetworkAvailable(requireContext())) {
                    WeatherLoader.loadHoursOfDay(getContext(), locationModel, epochDateTime, dayNumber, timeZoneId);
                } else {
                    loadingIndicatorView.hide();
                }
            }
            // The toast is shown in both modes whenever there is no network, apart from whether a
            // load was started.
            if (!WeatherHelper.isNetworkAvailable(requireContext())) {
                Toast.makeText(getContext(), R.string.network_not_found, Toast.LENGTH_SHORT).show();
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        if (locationModel != null && locationModel.getLocationKey() != null) {
            CallbackRegistry.getInstance().unregister(locationModel.getLocationKey());
        }
        // After this, both load callbacks skip their work, because each checks the handler for
        // null first.
        handler = null;
        flBannerAd = null;
        super.onDestroyView();
    }

    /**
     * Builds the next-24-hours variant; only this factory stores "weather_icon" and "tab_", so a
     * day instance reads the Bundle default of 0 for the icon.
     */
    public static HourlyDetailsFragment newNext24HoursInstance(
            int tabPosition
            , String locationKey
            , String timeZoneId
            , int weatherIcon
    ) {
        Bundle args = new Bundle();
        args.putInt("tab_", tabPosition);
        args.putString("location_key", locationKey);
        args.putBoolean(KEY_NEXT_24_HOURS, true);
        args.putString("time_zone_id", timeZoneId);
        args.putInt("weather_icon", weatherIcon);
        HourlyDetailsFragment fragment = new HourlyDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the single-day variant, whose epoch time and day number are handed to
     * WeatherLoader.loadHoursOfDay.
     */
    public static HourlyDetailsFragment newDayInstance(
            String locationKey
            , String timeZoneId
            , long epochDateTime
            , int dayNumber
    ) {
        Bundle args = new Bundle();
        args.putString("location_key", locationKey);
        args.putInt(KEY_DAY_NUMBER, dayNumber);
        args.putBoolean(KEY_NEXT_24_HOURS, false);
        args.putString("time_zone_id", timeZoneId);
        args.putLong(KEY_EPOCH_DATE_TIME, epochDateTime);
        HourlyDetailsFragment fragment = new HourlyDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Daily forecasts are not used by this screen.
     */
    @Override
    public void onDailyForecastsLoaded(List<DailyForecast> dailyForecasts
            , LocationModel locationModel) {

    }

    @Override
    public void onHourlyForecastsLoaded(List<HourlyForecast> hourlyForecasts, LocationModel locationModel) {
        if (handler != null) {
            // Clearing first means a repeated delivery replaces the list instead of doubling it.
            items.clear();
            items.addAll(hourlyForecasts);
            // For today, the earlier hours are loaded as well before the list is refreshed
            if (dayNumber == 0) {
                // No MSG_UPDATE is sent here; the refresh waits for onPastHourlyForecastsLoaded.
                WeatherLoader.loadPastHours(getActivity(), locationModel);
            } else {
                handler.sendEmptyMessage(MSG_UPDATE);
            }
        }
    }

    @Override
    public void onPastHourlyForecastsLoaded(List<HourlyForecast> hourlyForecasts, LocationModel locationModel) {
        if (handler != null) {
            // Drop the last earlier hour when it overlaps the first hour already shown
            if (items.size() > 0 && hourlyForecasts.size() > 0 &&
                    items.get(0).time <= hourlyForecasts.get(hourlyForecasts.size() - 1).time) {
                hourlyForecasts.remove(hourlyForecasts.get(hourlyForecasts.size() - 1));
            }
            // Inserting at index 0 puts the earlier hours ahead of the ones already loaded.
            items.addAll(0, hourlyForecasts);
            handler.sendEmptyMessage(MSG_UPDATE);
        }
    }
}
