/*
 * Shows one location's weather page: current conditions, an advice-warning strip, horizontal
 * hourly and daily lists with a line chart drawn under each, and an optional native ad.
 * onCreateView builds the location from its arguments (home mode reads a saved JSON model), then
 * requestWeather registers this fragment in CallbackRegistry and starts WeatherService. Each
 * WeatherCallback method stores its payload and posts a message, and the handler applies it on its
 * own looper thread and sets a loaded flag. The refresh spinner stops once the current, hourly and
 * daily flags are all set. Chart widths come from the list widths so that each chart point sits
 * over its list item.
 */
package com.dallavan.weather.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.core.AdManager;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.notification.UnitConverter;
import com.dallavan.weather.notification.WeatherHelper;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.adapters.DailyShortAdapter;
import com.dallavan.weather.ui.adapters.HourlyShortAdapter;
import com.dallavan.weather.ui.views.chart.ChartValueFormatter;
import com.dallavan.weather.ui.views.chart.DailyChartPoint;
import com.dallavan.weather.ui.views.chart.HourlyChartPoint;
import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weatherteam.dailyweather.forecast.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONException;

import lib.weather.data.callback.WeatherCallback;
import lib.weather.data.callback.CallbackRegistry;
import app.weather.common.utils.WeatherUtils;

/**
 * Receives weather data for the key "tab_" + location id through WeatherCallback, and receives
 * daily-list clicks through DailyShortAdapter's listener.
 */
public class WeatherFragment extends Fragment implements WeatherCallback, DailyShortAdapter.OnItemClickListener {
    public static final float LINE_WIDTH = 2f;
    public static final float CIRCLE_RADIUS = 3f;
    public static final boolean DEBUG_MODE = false;
    public static final float VALUE_TEXT_SIZE = 14;
    /**
     * When the WEATHER_APP_KEY argument equals this value the fragment runs in home mode. Any
     * other value is used as the location id.
     */
    static final String HOME_TYPE = "HOME";
    /**
     * newInstance stores the model id under this key, so a location whose id is "HOME" opens in
     * home mode.
     */
    private static final String WEATHER_APP_KEY = "WeatherApp";
    /**
     * Message codes for the handler, one for each kind of callback payload.
     */
    private static final int MSG_CURRENT = 1;
    private static final int MSG_HOURLY = 2;
    private static final int MSG_DAILY = 3;
    @BindView(R.id.rv_hourly)
    RecyclerView rvHourly;
    @BindView(R.id.icon_weather)
    ImageView iconWeather;
    @BindView(R.id.text_date)
    TextView textDate;
    @BindView(R.id.text_temperature)
    TextView textTemperature;
    @BindView(R.id.text_temp_unit)
    TextView textTempUnit;
    @BindView(R.id.text_weather)
    TextView textWeather;
    @BindView(R.id.text_time)
    TextView textTime;
    @BindView(R.id.text_temp_min)
    TextView textTempMin;
    @BindView(R.id.text_temp_max)
    TextView textTempMax;
    @BindView(R.id.text_dew_point)
    TextView textDewPoint;
    @BindView(R.id.text_wind)
    TextView textWind;
    @BindView(R.id.text_humidity)
    TextView textHumidity;
    @BindView(R.id.text_visibility)
    TextView textVisibility;
    @BindView(R.id.text_cloud_cover)
    TextView textCloudCover;
    @BindView(R.id.text_uv_index)
    TextView textUVIndex;
    @BindView(R.id.text_pressure)
    TextView textPressure;
    @BindView(R.id.text_am_pm)
    TextView textAmPm;
    @BindView(R.id.rv_daily)
    RecyclerView rvDaily;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.need_coat)
    View needCoat;
    @BindView(R.id.need_umbrella)
    View needUmbrella;
    @BindView(R.id.high_temp_warning)
    View warningHighTemp;
    @BindView(R.id.low_temp_warning)
    View warningLowTemp;
    @BindView(R.id.ad_view)
    UnifiedNativeAdView nativeAdView;
    @BindView(R.id.ll_warning)
    View layoutWarning;
    @BindView(R.id.text_rain_probability)
    TextView textRainProbability;
    @BindView(R.id.chart_daily)
    LineChart chartDaily;
    @BindView(R.id.chart_hourly)
    LineChart chartHourly;
    @BindView(R.id.next_24_hours)
    TextView textNext24hour;
    @BindView(R.id.next_10_days)
    TextView textNext10days;
    /**
     * Settings source for the warning switches and thresholds. It is set in onCreateView before
     * any request is made.
     */
    private SettingsStore prefs;
    private HourlyShortAdapter hourlyAdapter;
    /**
     * The same list instance is held by hourlyAdapter. It is refilled in place, never replaced, so
     * the adapter keeps seeing the current data.
     */
    private List<HourlyForecast> hourlyItems;
    private DailyShortAdapter dailyAdapter;
    /**
     * Latest lists handed over by the callbacks. The handler copies them into dailyItems and
     * hourlyItems.
     */
    private List<DailyForecast> pendingDaily;
    private List<HourlyForecast> pendingHourly;
    private LocationModel location;
    /**
     * Pixel width of one list item, set by computeItemWidths. itemSize holds the same value and is
     * used for the hourly width.
     */
    private int itemWidth;
    /**
     * This initial list is replaced by the adapter-backed list in setupRecyclerViews.
     */
    private List<DailyForecast> dailyItems = new ArrayList<>();
    private CurrentWeather currentWeather;
    /**
     * Reset by requestWeather. The handler checks all three before it stops the spinner.
     */
    private boolean currentLoaded = false;
    private boolean dailyLoaded = false;
    private boolean hourlyLoaded = false;
    private boolean isHome = false;
    private int itemSize;
    /**
     * Stay 0 while the matching list is empty. The chart updates return early on 0.
     */
    private int hourlyWidth;
    private int dailyWidth;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CURRENT:
                    applyWeather((CurrentWeather) msg.obj);
                    currentLoaded = true;
                    break;
                case MSG_HOURLY:
                    // Copy into the adapter's list rather than swapping the reference, which the
                    // adapter would not see.
                    hourlyItems.clear();
                    hourlyItems.addAll(pendingHourly);
                    if (hourlyItems.size() > 0) {
                        // The first hour's zone becomes the location's zone. Date display and the
                        // detail screens read it later.
                        location.timeZoneId = WeatherUtils.toTimeZoneId(hourlyItems.get(0).timeZone);
                        hourlyAdapter.setTimeZoneId(location.timeZoneId);
                    }
                    hourlyAdapter.notifyDataSetChanged();

                    hourlyLoaded = true;
                    updateRainWarning();
                    // Widths must be recomputed before the charts, because both chart updates read
                    // hourlyWidth and dailyWidth.
                    updateListWidths();
                    updateDailyChart();
                    updateHourlyChart();
                    break;
                case MSG_DAILY:
                    dailyItems.clear();
                    dailyItems.addAll(pendingDaily);

                    if (dailyItems.size() > 0) {
                        String timeZone = WeatherUtils.toTimeZoneId(dailyItems.get(0).timeZone);
                        dailyAdapter.setTimeZoneId(timeZone);
                        location.timeZoneId = timeZone; // set timezone
                    }
                    dailyAdapter.notifyDataSetChanged();

                    updateListWidths();
                    updateDailyChart();
                    updateHourlyChart();
                    dailyLoaded = true;
                    break;
                default:
                    break;
            }
            // Example: if current and hourly have arrived but daily has not, the spinner and the
            // home loading view stay up until MSG_DAILY is handled.
            if (currentLoaded && dailyLoaded && hourlyLoaded) {
                if (isHome) {
                    if (getActivity() != null)
                        ((MainActivity) getActivity()).hideLoading();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
            super.handleMessage(msg);
        }
    };

    @SuppressLint("SetTextI18n")
    private void updateRainWarning() {
        if (hourlyItems.isEmpty()) return;
        HourlyForecast nextHourly = hourlyItems.get(0);
        if (isHome
                && prefs.getBoolean("enable_umbrella", true)
                && nextHourly.rainProbability >= prefs.getInt("value_umbrella", 50)) {
            layoutWarning.setVisibility(View.VISIBLE);
            needUmbrella.setVisibility(View.VISIBLE);
            textRainProbability.setText(getString(R.string.rain_probability) + " " + nextHourly.rainProbability + "%");
        } else {
            needUmbrella.setVisibility(View.GONE);
        }
        if (needUmbrella.getVisibility() == View.GONE
                && needCoat.getVisibility() == View.GONE
                && warningHighTemp.getVisibility() == View.GONE
                && warningLowTemp.getVisibility() == View.GONE) {
            layoutWarning.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one chart point per hourly item, using the list index as x and the converted
     * temperature as y. The time label is formatted in the device's default zone, not the
     * location's. Any exception stops the loop and returns the points built so far.
     */
    private List<HourlyChartPoint> buildHourlyChartPoints() {
        String timeFormat = WeatherHelper.getTimeFormat();

        List<HourlyChartPoint> points = new ArrayList<>();
        try {
            int size = hourlyItems.size();
            for (int i = 0; i < size; i++) {
                HourlyForecast hourlyData = hourlyItems.get(i);
                // Convert hourly-get-time to display-time
                String time = WeatherUtils.formatTime(TimeZone.getDefault().getID(), hourlyData.time, timeFormat);
                int temp = UnitConverter.toDisplayTemperature(hourlyData.temperature);
                points.add(new HourlyChartPoint(i, temp, time));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return points;
    }

    /**
     * Returns while dailyWidth is 0, that is before any daily item exists. Only the daily chart
     * gets ValueLabelRenderer, so the hourly chart uses the library's default value drawing.
     */
    private void updateDailyChart() {
        if (dailyWidth == 0) return;
        LineData data = buildDailyChartData();
        setupChartRenderer(chartDaily);
        setupChart(chartDaily, dailyWidth);
        chartDaily.setData(data);
        chartDaily.invalidate();
    }

    /**
     * Returns while hourlyWidth is 0. The point count is capped at HourlyShortAdapter.maxItems so
     * the chart spans the same width as the capped list.
     */
    private void updateHourlyChart() {
        if (hourlyWidth == 0) return;
        LineData data = buildHourlyChartData();
        setupChart(chartHourly, hourlyWidth);
        chartHourly.setData(data);
        chartHourly.invalidate();
    }

    /**
     * Needs an attached context. Example: if the item dimension resolves to 330 px, 10000 / 330 =
     * 30 items. The static maxItems is lowered to 30 if it was larger, and it is never raised
     * here. With 48 hourly items, hourlyWidth is then 30 * 330 = 9900 px. dailyWidth uses every
     * daily item without a cap.
     */
    private void computeItemWidths() {
        itemWidth = itemSize = (int) getContext().getResources().getDimension(R.dimen._110sdp);

        // Cap the hourly item count so the list stays under 10000 px
        int maxTotal = 10000;
        int itemWantToFit = maxTotal / itemWidth;
        if (itemWantToFit < HourlyShortAdapter.maxItems) {
            HourlyShortAdapter.maxItems = itemWantToFit;
        }

        if (hourlyItems.size() > HourlyShortAdapter.maxItems) {
            hourlyWidth = HourlyShortAdapter.maxItems * itemSize;
        } else {
            hourlyWidth = hourlyItems.size() * itemSize;
        }
        dailyWidth = dailyItems.size() * itemWidth;
    }

    /**
     * Must run before any handler message, because the handler uses hourlyItems, dailyItems and
     * both adapters. A pull-to-refresh calls refreshWeather.
     */
    private void setupRecyclerViews() {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FFBB18"));
        swipeRefreshLayout.setOnRefreshListener(() -> {
            refreshWeather();
        });

        hourlyItems = new ArrayList<>();
        hourlyAdapter = new HourlyShortAdapter(getContext(), hourlyItems);
        rvHourly.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvHourly.setAdapter(hourlyAdapter);

        dailyItems = new ArrayList<>();
        dailyAdapter = new DailyShortAdapter(getContext(), dailyItems);
        dailyAdapter.setOnItemClickListener(this);
        rvDaily.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvDaily.setAdapter(dailyAdapter);
        rvDaily.setNestedScrollingEnabled(false);
    }

    /**
     * Picks one preloaded ad uniformly at random. Nothing is bound when the list is empty, and the
     * ad view keeps its layout visibility.
     */
    private void loadNativeAd() {
        // Pick a random preloaded native ad
        List<UnifiedNativeAd> ads = AdManager.getInstance().getNativeAds();
        if (!ads.isEmpty()) {
            Random r = new Random();
            UnifiedNativeAd nativeAd = ads.get(r.nextInt(ads.size()));
            bindNativeAd(nativeAd, nativeAdView);
        }
    }

    /**
     * Clearing the flags keeps the spinner running until a fresh set of current, hourly and daily
     * data has arrived. The registry key built here must match the one onDestroy unregisters.
     */
    private void requestWeather() {
        currentLoaded = false;
        dailyLoaded = false;
        hourlyLoaded = false;
        // Register for weather updates of this location
        String locationId = "tab_" + location.getId();
        CallbackRegistry.getInstance().register(this, locationId);

        // The service receives the location model as an extra together with this action string.
        Intent weatherIntent = new Intent(getContext(), WeatherService.class);
        weatherIntent.putExtra("LocationModel", location);
        weatherIntent.setAction("action_weather_home");
        requireActivity().startService(weatherIntent);
    }

    /**
     * Offline, it shows the activity's network dialog and stops the spinner itself, because no
     * data will arrive to stop it. The home tab asks MainActivity to reload the home location,
     * passing false, instead of requesting directly.
     */
    void refreshWeather() {
        // Status 0 is set before either branch, including when the network is unavailable.
        location.status = 0;
        if (WeatherHelper.isNetworkAvailable(requireContext())) {
            if (isHome) {
                // The home location is reloaded by the activity
                ((MainActivity) requireActivity()).loadHomeLocation(false);
            } else {
                requestWeather();
            }
        } else {
            ((MainActivity) requireActivity()).showNetworkDialog();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Does nothing once the fragment is detached.
     */
    private void showAd() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showAd();
        }
    }

    /**
     * Shows the ad container only for non-premium users, and only while the view reference is
     * still held.
     */
    private void showNativeAd() {
        if (!MyApplication.isPremium) {
            if (nativeAdView != null) {
                nativeAdView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Recomputes both widths and applies them to the two RecyclerViews, which sizes them to their
     * content.
     */
    private void updateListWidths() {
        computeItemWidths();
        setViewWidth(rvDaily, dailyWidth);
        setViewWidth(rvHourly, hourlyWidth);
    }

    @OnClick(R.id.next_10_days)
    void next10DayDetails() {
        if (!TextUtils.isEmpty(location.getLocationKey())) {
            showAd();
            // Before current weather has arrived the icon code is -1, which gets the default background.
            NavigableFragment fragment = DailyDetailsFragment.newInstance(location.getTabIndex(), location.getLocationKey(), location.timeZoneId, getIconCode());
            showFragment(fragment);
        }
    }

    @OnClick(R.id.next_24_hours)
    void next24HoursDetails() {
        if (!TextUtils.isEmpty(location.getLocationKey())) {
            showAd();
            NavigableFragment fragment = HourlyDetailsFragment.newNext24HoursInstance(location.getTabIndex(), location.getLocationKey(), location.timeZoneId, getIconCode());
            showFragment(fragment);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // ButterKnife must bind before setupRecyclerViews, because that method uses the bound
        // swipe layout and lists.
        View view = inflater.inflate(R.layout.fragment_weather, container, false);
        ButterKnife.bind(this, view);

        prefs = SettingsStore.getInstance();
        setupRecyclerViews();

        // A default model keeps location non-null when the arguments are missing or the saved home
        // JSON fails to parse. In those cases no request is made.
        location = new LocationModel();
        if (getArguments() != null) {
            String type = getArguments().getString(WEATHER_APP_KEY);
            if (HOME_TYPE.equals(type)) {
                // Home mode
                isHome = true;
                String locationData =
                        SettingsStore.getInstance().getString("home_location_model", null);
                // Weather is requested only when the saved home model parses and has a location
                // key. Otherwise the page stays empty until refreshed.
                if (!TextUtils.isEmpty(locationData)) {
                    try {
                        location = WeatherHelper.locationFromJson(locationData);
                        location.status = 1;
                        if (!TextUtils.isEmpty(location.getLocationKey()))
                            requestWeather();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Show the notification selection button
                View btnSelectNotification = view.findViewById(R.id.btn_select_notification);
                btnSelectNotification.setVisibility(View.VISIBLE);
                btnSelectNotification.setOnClickListener(v -> {
                    showFragment(new WidgetTabsFragment());
                });
            } else {
                // The "tab_" argument holds the tab index, and the type argument doubles as the
                // location id.
                location.setTabIndex(getArguments().getInt("tab_"));
                location.setLocationKey(getArguments().getString("location_key"));
                location.address = getArguments().getString("location_address");
                location.setId(type);
                requestWeather();
            }
            // The ad is loaded only when arguments exist and the user is not premium.
            if (!MyApplication.isPremium) {
                loadNativeAd();
            }
        }

        // On first creation the lists are still empty, so both widths are 0 and the chart updates
        // return early.
        updateListWidths();
        updateHourlyChart();
        updateDailyChart();

        return view;
    }

    @Override
    public void onDestroy() {
        // Stop listening for weather updates of this location
        if (location != null && location.getId() != null) {
            String locationId = "tab_" + location.getId();
            CallbackRegistry.getInstance().unregister(locationId);
        }
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Dropping the ad view lets showNativeAd's null check stop it from touching a destroyed
        // view.
        nativeAdView = null;
        super.onDestroyView();
    }

    @OnClick(R.id.ll_warning)
    void onWarningClick() {
        // Passes updateWarnings as the callback, so the warnings are re-evaluated with the new
        // thresholds after the settings change.
        showFragment(FeatureSettingFragment.newInstance(this::updateWarnings));
    }

    /**
     * The model's id is stored under WEATHER_APP_KEY, which onCreateView reads back as the type.
     */
    public static WeatherFragment newInstance(LocationModel model) {

        Bundle args = new Bundle();
        args.putInt("tab_", model.getTabIndex());
        args.putString("location_key", model.getLocationKey());
        args.putString("location_address", model.address);
        args.putString(WEATHER_APP_KEY, model.getId());
        WeatherFragment fragment = new WeatherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a high-temperature line and a low-temperature line that share x positions 1..n.
     * Example: three days give x = 1, 2, 3 on both lines. The valuesAbove flag tells
     * ValueLabelRenderer to put high labels over the points and low labels under them.
     */
    private LineData buildDailyChartData() {
        // Build entries
        List<Entry> highEntries = new ArrayList<>();
        List<Entry> lowEntries = new ArrayList<>();
        int x = 0;
        List<DailyChartPoint> listPoints = buildDailyChartPoints();
        for (DailyChartPoint pt : listPoints) {
            x++; // x starts at 1
            highEntries.add(new Entry(x, pt.getHighTemp()));
            lowEntries.add(new Entry(x, pt.getLowTemp()));
        }

        // Create line chart datasets
        TempLineDataSet highDataSet = new TempLineDataSet(highEntries, "").withValuesAbove(true);
        TempLineDataSet lowDataSet = new TempLineDataSet(lowEntries, "").withValuesAbove(false);

        // Style line chart datasets
        LineDataSet highData = styleDataSet(highDataSet);
        LineDataSet lowData = styleDataSet(lowDataSet);

        // Create & add data to the chart
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(highData);
        dataSets.add(lowData);
        return new LineData(dataSets);
    }

    /**
     * Builds a single line with x starting at 1. Example: with maxItems 30, points 1..30 are
     * added, and the loop breaks on the 31st, whose Entry is created but not added.
     */
    private LineData buildHourlyChartData() {
        // Build entries
        List<Entry> entries = new ArrayList<>();
        int x = 0;
        List<HourlyChartPoint> listPoints = buildHourlyChartPoints();
        for (HourlyChartPoint pt : listPoints) {
            x++; // x starts at 1
            // Stop after the adapter's maximum item count
            Entry e = new Entry(x, pt.getTemp());
            if (x > HourlyShortAdapter.maxItems) break;
            entries.add(e);
        }

        LineDataSet dataSet = new LineDataSet(entries, "");
        styleDataSet(dataSet);

        // Create & add data to the chart
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        return new LineData(dataSets);
    }

    /**
     * Example of the fallback: a maximum of -999 with a minimum of 12 gives 12 for both values,
     * and two missing values give 0 for both. Any exception returns the points built so far.
     */
    private List<DailyChartPoint> buildDailyChartPoints() {
        List<DailyChartPoint> points = new ArrayList<>();
        try {
            int size = dailyItems.size();
            for (int i = 0; i < size; i++) {
                DailyForecast current = dailyItems.get(i);
                int maxTemp = UnitConverter.toDisplayTemperature(current.maxTemperature);
                int minTemp = UnitConverter.toDisplayTemperature(current.minTemperature);
                // -999 marks a missing temperature
                if (maxTemp == -999) {
                    if (minTemp == -999) {
                        maxTemp = 0;
                        minTemp = 0;
                    } else {
                        maxTemp = minTemp;
                    }
                } else if (minTemp == -999) {
                    minTemp = maxTemp;
                }
                points.add(new DailyChartPoint(i, maxTemp, minTemp, current.dayLabel));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return points;
    }

    /**
     * Applies the shared white line, point and label style with ChartValueFormatter. It returns
     * the same instance so calls can be chained.
     */
    private LineDataSet styleDataSet(LineDataSet dataSet) {
        dataSet.setLineWidth(LINE_WIDTH);
        dataSet.setCircleRadius(CIRCLE_RADIUS);
        dataSet.setColor(Color.WHITE);
        dataSet.setCircleColor(Color.WHITE);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setMode(LineDataSet.Mode.LINEAR);

        dataSet.setDrawCircleHole(false);
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(VALUE_TEXT_SIZE);
        dataSet.setCircleColorHole(Color.WHITE);

        dataSet.setDrawIcons(false);
        dataSet.setDrawFilled(false);
        dataSet.setCircleHoleRadius(0f);

        dataSet.setValueFormatter(new ChartValueFormatter());
        return dataSet;
    }

    /**
     * Turns off touch, zoom, grid, markers and all axes, so the chart is only a drawn line under
     * the list. The width is applied first through setChartWidth.
     */
    private void setupChart(LineChart mChart, int chartWidth) {
        setChartWidth(chartWidth, mChart);
        mChart.getDescription().setEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setTouchEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setDragDecelerationEnabled(false);
        mChart.setDrawMarkers(false);

        mChart.getXAxis().setEnabled(false);
        mChart.getAxisLeft().setEnabled(false);
        mChart.getAxisRight().setEnabled(false);
    }

    /**
     * Replaces the default renderer so value labels are placed by ValueLabelRenderer.
     */
    private void setupChartRenderer(LineChart mChart) {
        ChartAnimator animator = mChart.getAnimator();
        ViewPortHandler viewPortHandler = mChart.getViewPortHandler();

        mChart.setRenderer(new ValueLabelRenderer(mChart, animator, viewPortHandler));
    }

    /**
     * The chart's parent must use LinearLayout params, or the cast fails. Example: with itemWidth
     * 330 and a 16sdp dimension of 48 px, leftMargin = 165 - 48 = 117 and rightMargin = 165. A
     * chartWidth of 990 gives a width of 990 - 234 = 756.
     */
    private void setChartWidth(int chartWidth, LineChart mChart) {
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mChart.getLayoutParams();
        linearLayoutParams.leftMargin = (itemWidth / 2) -
                (int) getContext().getResources().getDimension(R.dimen._16sdp);
        linearLayoutParams.rightMargin = itemWidth / 2;
        linearLayoutParams.width = chartWidth - linearLayoutParams.leftMargin * 2;
        mChart.setLayoutParams(linearLayoutParams);
    }

    @Override
    public void onCurrentWeatherLoaded(CurrentWeather model, LocationModel location) {
        if (handler != null) {
            this.location = location;
            handler.sendMessage(handler.obtainMessage(MSG_CURRENT, model));
        }
    }

    @SuppressLint("SetTextI18n")
    private void applyWeather(CurrentWeather weatherData) {
        if (weatherData == null) return;
        currentWeather = weatherData;
        location.timeZoneId = WeatherUtils.toTimeZoneId(weatherData.timeZone);
        updateDateTime();
        updateTemperature();

        textWeather.setText(weatherData.weatherText);
        iconWeather.setImageResource(WeatherUtils.getWeatherIcon(getContext(), weatherData.iconCode, false));
        updateWind();
        textHumidity.setText(weatherData.humidity + "%");
        updateVisibility();

        textCloudCover.setText(weatherData.cloudCover + "%");

        textUVIndex.setText(weatherData.uvIndex + "");
        updatePressure();

        updateWarnings();

        Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.layout_main);

        // Only the page on screen changes the wallpaper; while another screen is on top, only the
        // home tab does.
        if (fragment instanceof MainFragment ? ((MainFragment) fragment).getCurrentFragment() != this : !isHome) {
            return;
        }

        ((MainActivity) requireActivity()).setWallpaper(weatherData.iconCode);

    }

    /**
     * Re-renders the lists and charts from the data already held, without fetching.
     */
    void refreshViews() {
        hourlyAdapter.notifyDataSetChanged();
        updateListWidths();
        updateHourlyChart();
        updateDailyChart();
    }

    /**
     * Returns quietly while the views or the location are unavailable, and falls back to the
     * device zone when none is known. The 12-hour branch needs the formatted time to contain a
     * space. Example: "3:45 PM" splits into "3:45" for the time view and "PM" for the AM/PM view.
     */
    void updateDateTime() {
        if (textDate == null || textTime == null || location == null) return;
        // Default
        if (location.timeZoneId == null) {
            location.timeZoneId = TimeZone.getDefault().getID(); // Use local timezone id
        }
        String timeFormat = WeatherHelper.getTimeFormat();
        textDate.setText(WeatherUtils.formatNow(location.timeZoneId, "EEE, MMM dd"));
        String txtTime = WeatherUtils.formatNow(location.timeZoneId, timeFormat);
        if (SettingsStore.getInstance().getBoolean("is_24h_format", false)) {
            // 24 format
            textAmPm.setVisibility(View.GONE);
            textTime.setText(txtTime);
        } else {
            textAmPm.setVisibility(View.VISIBLE);
            String[] split = txtTime.split(" ");
            textTime.setText(split[0]);
            textAmPm.setText(split[1]);
        }
    }

    void updateVisibility() {
        if (currentWeather == null) return;
        textVisibility.setText(UnitConverter.formatDistance(currentWeather.visibility));
    }

    void updatePressure() {
        if (currentWeather == null) return;
        textPressure.setText(UnitConverter.formatPressure(currentWeather.pressure));
    }

    /**
     * Update wind text with speed and direction
     */
    @SuppressLint("SetTextI18n")
    void updateWind() {
        if (currentWeather == null) return;
        String wind;
        try {
            wind = getResources().getString(R.string.wind);
        } catch (IllegalStateException e) {
            wind = "Wind:";
        }
        wind += " " + currentWeather.windDirection + ", " + UnitConverter.formatSpeed(currentWeather.windSpeed);
        textWind.setText(wind);
    }

    @SuppressLint("SetTextI18n")
    void updateTemperature() {
        Context ctx = getContext();
        if (ctx == null || currentWeather == null)
            return;
        // Update textViews with temperature
        textTemperature.setText("" + UnitConverter.toDisplayTemperature(currentWeather.temperature));
        textTempUnit.setText(UnitConverter.getTemperatureUnitLabel(ctx));
        textTempMin.setText(UnitConverter.toDisplayTemperature(currentWeather.minTemperature) + getResources().getString(R.string._do));
        textTempMax.setText(UnitConverter.toDisplayTemperature(currentWeather.maxTemperature) + getResources().getString(R.string._do));
        textDewPoint.setText(UnitConverter.toDisplayTemperature(currentWeather.dewPoint) + UnitConverter.getTemperatureUnitLabel(ctx));
    }

    /**
     * Same as updateDateTime, so the clock can be refreshed from outside.
     */
    void updateTime() {
        updateDateTime();
    }

    /**
     * Compares the raw temperature, truncated to int, against the thresholds without unit
     * conversion. Example with the defaults: 14.7 becomes 14, which is at most 16, so the coat row
     * shows. 14 is above 0 and below 35, so neither temperature warning shows. Outside home mode
     * every row is hidden. The strip is then shown or hidden from the four rows' final state.
     */
    void updateWarnings() {
        if (currentWeather == null) return;
        if (!WeatherHelper.hasWeatherAdvice()) {
            layoutWarning.setVisibility(View.GONE);
            return;
        }
        int temp = (int) currentWeather.temperature;
        if (isHome
                && prefs.getBoolean("enable_coat", true)
                && temp <= prefs.getInt("value_coat_temp", 16)) {
            needCoat.setVisibility(View.VISIBLE);
        } else needCoat.setVisibility(View.GONE);

        if (isHome
                && prefs.getBoolean("enable_low_temp", true)
                && temp <= prefs.getInt("value_low_temp", 0)) {
            warningLowTemp.setVisibility(View.VISIBLE);
        } else warningLowTemp.setVisibility(View.GONE);

        if (isHome
                && prefs.getBoolean("enable_high_temp", true)
                && temp >= prefs.getInt("value_high_temp", 35)) {
            warningHighTemp.setVisibility(View.VISIBLE);
        } else warningHighTemp.setVisibility(View.GONE);

        updateRainWarning();

        if (needUmbrella.getVisibility() == View.GONE
                && needCoat.getVisibility() == View.GONE
                && warningHighTemp.getVisibility() == View.GONE
                && warningLowTemp.getVisibility() == View.GONE) {
            if (layoutWarning != null)
                layoutWarning.setVisibility(View.GONE);
        } else {
            if (layoutWarning != null)
                layoutWarning.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the same missing-temperature fallback as buildDailyChartPoints to a local list,
     * without the exception guard.
     */
    void buildDailyChartEntries() {
        List<DailyChartPoint> points = new ArrayList<>();
        // Build entries so they represent min & max value of each day
        points.clear();
        for (int i = 0; i < dailyItems.size(); i++) {
            DailyForecast current = dailyItems.get(i);
            int maxTemp = UnitConverter.toDisplayTemperature(current.maxTemperature);
            int minTemp = UnitConverter.toDisplayTemperature(current.minTemperature);
            if (maxTemp == -999) {
                if (minTemp == -999) {
                    maxTemp = 0;
                    minTemp = 0;
                } else {
                    maxTemp = minTemp;
                }
            } else if (minTemp == -999) {
                minTemp = maxTemp;
            }

            DailyChartPoint point = new DailyChartPoint(i,
                    maxTemp,
                    minTemp,
                    current.dayLabel
            );
            points.add(point);
        }
    }

    /**
     * Returns -1 until current weather has been applied.
     */
    public int getIconCode() {
        if (currentWeather != null)
            return currentWeather.iconCode;
        return -1;
    }

    /**
     * Reassigning the changed params triggers a new layout with the new width.
     */
    private void setViewWidth(ViewGroup viewGroup, int width) {
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        layoutParams.width = width;
        viewGroup.setLayoutParams(layoutParams);
    }

    /**
     * A null argument keeps the current location, and weather is requested again either way.
     */
    void switchLocation(LocationModel location) {
        if (location != null) {
            this.location = location;
        }
        requestWeather();
    }

    @Override
    public void onHourlyWeatherLoaded(List<HourlyForecast> hourlyList, LocationModel location) {
        if (handler != null) {
            pendingHourly = hourlyList;
            handler.sendEmptyMessage(MSG_HOURLY);
        }
    }

    @Override
    public void onDailyWeatherLoaded(List<DailyForecast> dailyList, LocationModel location) {
        // Same hand-off as onHourlyWeatherLoaded, using pendingDaily and MSG_DAILY.
        if (handler != null) {
            pendingDaily = dailyList;
            handler.sendEmptyMessage(MSG_DAILY);
        }
    }

    @Override
    public void onWeatherEntriesLoaded(List<DailyForecast> dailyList, LocationModel location) {

    }

    @Override
    public void onAdditionalEntriesLoaded(List<DailyForecast> dailyList, LocationModel location) {

    }

    @Override
    public void onWeatherDetailsLoaded(List<HourlyForecast> hourlyList, LocationModel location) {

    }

    /**
     * Opens the hourly details of the clicked day.
     */
    @Override
    public void onItemClick(int position) {
        if (System.currentTimeMillis() % 2 == 0) {
            showAd();
        }
        if (position >= 0 && position < dailyItems.size()) {
            DailyForecast dailyData = dailyItems.get(position);
            String timeZoneId = location.timeZoneId;
            String locationId = location.getLocationKey();
            NavigableFragment fragment = HourlyDetailsFragment.newDayInstance(locationId, timeZoneId, dailyData.time, position);
            showFragment(fragment);
        }
    }

    /**
     * Adds the screen on top of layout_main instead of replacing it, so this fragment stays
     * underneath. The back stack entry lets Back return here. commitAllowingStateLoss commits even
     * after state has been saved, but then the transaction may be lost if state is restored.
     */
    private void showFragment(NavigableFragment fragment) {
        requireActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.layout_main, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Asset views must be registered on the ad view before setNativeAd. The advertiser text is
     * used only when there is no star rating. When a rating exists, the advertiser view's
     * visibility is left unchanged.
     */
    private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setVisibility(View.VISIBLE);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Some assets are guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (nativeAd.getAdvertiser() == null) {
                // No rating and no advertiser
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Lets the activity start or stop the pull-to-refresh spinner directly.
     */
    void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * Like switchLocation: it keeps the current location on null and requests fresh weather.
     */
    void reloadLocation(LocationModel location) {
        if (location != null) {
            this.location = location;
        }
        requestWeather();
    }

    /**
     * Hides the ad container only when the user is premium.
     */
    void hideNativeAd() {
        if (MyApplication.isPremium) {
            nativeAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the library's value drawing so each TempLineDataSet can place its labels above or
     * below its points.
     */
    private class ValueLabelRenderer extends LineChartRenderer {

        public ValueLabelRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
            super(chart, animator, viewPortHandler);
        }

        @Override
        public void drawValues(Canvas c) {
            if (isDrawingValuesAllowed(mChart)) {
                List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();
                for (int index = 0; index < dataSets.size(); index++) {
                    ILineDataSet mainDataSet = dataSets.get(index);

                    if (!shouldDrawValues(mainDataSet)) {
                        continue;
                    }

                    // Example: with a circle radius of 9 px, textHeight is 15 (15.75 truncated). A
                    // label above is drawn at y - 15 and a label below at y + 45. Without circles
                    // textHeight becomes 7.
                    float sizeFactor = 1.75f;

                    applyValueTextStyle(mainDataSet);
                    Transformer trans = mChart.getTransformer(mainDataSet.getAxisDependency());

                    // Label offset is 1.75 times the circle radius, halved when circles are not
                    // drawn.
                    int textHeight = (int) (mainDataSet.getCircleRadius() * sizeFactor);

                    if (!mainDataSet.isDrawCirclesEnabled()) {
                        textHeight /= 2;
                    }

                    // mXBounds limits the work to the visible entry range. valuePoints holds pixel
                    // pairs (x, y) for those entries.
                    this.mXBounds.set(mChart, mainDataSet);
                    float[] valuePoints = trans.generateTransformedValuesLine(mainDataSet,
                            mAnimator.getPhaseX(), mAnimator.getPhaseY(),
                            mXBounds.min, mXBounds.max);
                    // The icon offset is converted from dp to pixels. The pooled point is returned
                    // with recycleInstance once the data set is done.
                    MPPointF iconsOffset = MPPointF.getInstance(mainDataSet.getIconsOffset());
                    iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x);
                    iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y);
                    for (int j = 0; j < valuePoints.length; j += 2) {
                        float x = valuePoints[j];
                        float y = valuePoints[j + 1];
                        // Points are ordered by x, so once one passes the right edge no later
                        // point can be visible.
                        if (!mViewPortHandler.isInBoundsRight(x))
                            break;
                        if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y)) {
                            continue;
                        }
                        int valueIndex = j / 2;
                        // The pair index is relative to mXBounds.min, so min is added back to find
                        // the matching entry.
                        Entry entry = mainDataSet.getEntryForIndex(this.mXBounds.min + valueIndex);
                        if (mainDataSet.isDrawValuesEnabled()) {
                            // Only data sets marked as not above draw their values below the point
                            if (mainDataSet instanceof TempLineDataSet
                                    && !((TempLineDataSet) mainDataSet).isValuesAbove()) {
                                drawValue(c, mainDataSet.getValueFormatter(), entry.getY(), entry, index, x, y + textHeight * 3, mainDataSet.getValueTextColor(valueIndex));
                            } else {
                                drawValue(c, mainDataSet.getValueFormatter(), entry.getY(), entry, index, x, y - textHeight, mainDataSet.getValueTextColor(valueIndex));
                            }
                        }
                        if (entry.getIcon() != null && mainDataSet.isDrawIconsEnabled()) {
                            Drawable icon = entry.getIcon();
                            Utils.drawImage(c,
                                    icon,
                                    (int) (x + iconsOffset.x),
                                    (int) (y + iconsOffset.y),
                                    icon.getIntrinsicWidth(),
                                    icon.getIntrinsicHeight());
                        }
                    }
                    MPPointF.recycleInstance(iconsOffset);
                }
            }
        }
    }

    /**
     * LineDataSet with one extra flag. ValueLabelRenderer reads it, and it defaults to labels
     * above.
     */
    private class TempLineDataSet extends LineDataSet {
        private boolean valuesAbove = true;

        public TempLineDataSet(List<Entry> yVals, String label) {
            super(yVals, label);
        }

        public boolean isValuesAbove() {
            return valuesAbove;
        }

        /**
         * Returns this, so it can be chained onto the constructor.
         */
        public TempLineDataSet withValuesAbove(boolean val) {
            valuesAbove = val;
            return this;
        }
    }
}
