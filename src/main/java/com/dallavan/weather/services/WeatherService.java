/*
 * Keeps the home location's weather current for an ongoing notification, the home-screen widgets
 * and a timed warning, driven by start intents, by a bound activity and by a once-a-minute time
 * tick. A refresh runs through handleDataUpdate, which either messages the running activity or
 * calls loadCurrentLocation; that finds a position from the fused last location, network updates
 * or an IP lookup, and loadWeather resolves it and starts the loaders with this service registered
 * as their callback. The three has* flags record which of current, daily and hourly data have
 * arrived for tab 0 since the last load, and the callbacks keep widgets in the updating state
 * until all three are in. Every loader result is also forwarded to a callback registered under
 * "tab_" plus the location id. Timestamps in SettingsStore (last_time_update, time_notify_warning)
 * are shared between the tick, warning and load paths.
 */
package com.dallavan.weather.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.weather.data.callback.CallbackRegistry;
import lib.weather.data.callback.WeatherCallback;
import lib.weather.data.loader.CurrentWeatherLoader;
import lib.weather.data.loader.DetailsLoader;
import lib.weather.data.loader.ForecastLoader;
import lib.weather.data.loader.LocationLoader;
import weatherlib.core.data.utils.WeatherDataUtils;

import com.dallavan.weather.MyApplication;
import com.dallavan.weather.notification.Logger;
import com.dallavan.weather.notification.NotificationHelper;
import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.notification.WeatherHelper;
import com.dallavan.weather.receiver.AlarmReceiver;
import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.widget.BaseWidget;
import com.dallavan.weather.widget.WeatherWidget4x1;
import com.dallavan.weather.widget.WeatherWidget4x2;
import com.dallavan.weather.widget.WeatherWidget4x4;
import com.dallavan.weather.widget.WeatherWidgetBg1;
import com.dallavan.weather.widget.WeatherWidgetBg2;
import com.dallavan.weather.widget.WeatherWidgetDaily;
import com.dallavan.weather.widget.WeatherWidgetHourly;
import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.weatherteam.dailyweather.forecast.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WeatherCallback so that registering this instance in CallbackRegistry under a
 * location id routes that location's loader results to the on*Loaded methods below.
 */
public class WeatherService extends Service
        implements WeatherCallback {

    /**
     * Intent actions dispatched by onStartCommand; an intent reaches a case only when its action
     * equals one of these strings exactly.
     */
    public static final String ACTION_REGISTER_TIME_TICK_RECEIVER = "action_register_time_tick_receiver";
    public static final String ACTION_UNREGISTER_TIME_TICK_RECEIVER = "action_unregister_time_tick_receiver";
    public static final String ACTION_START_NOTIFICATION = "action_start_notification";
    public static final String ACTION_STOP_NOTIFICATION = "action_stop_notification";
    public static final String ACTION_RELOAD_NOTIFICATION = "action_reload_notification";
    public static final String ACTION_RELOAD_DATA = "action_reload_data";
    public static final String ACTION_RELOAD_WIDGET = "action_reload_widget";
    public static final String ACTION_WEATHER_HOME = "action_weather_home";
    public static final String ACTION_NOTIFY_WARNING = "action_notify_warning";

    /**
     * Handed to every binding client; its getService gives in-process callers this instance so
     * they can call refreshHome, refreshWeather or setActive directly.
     */
    private LocalBinder binder = new LocalBinder();
    private LocationManager locationManager;

    private FusedLocationProviderClient fusedLocationClient;
    private BroadcastReceiver timeTickReceiver;
    /**
     * These three flags are cleared when a tab 0 load starts (loadWeather, loadLocation) and set
     * by the matching callback, so together they tell whether the current load is complete.
     */
    private boolean hasCurrentWeather = false;
    private boolean hasHourlyWeather = false;
    private boolean hasDailyWeather = false;
    /**
     * True while the location is being, or has been, sought by IP lookup; loadWeather's onFailed
     * checks it so the IP fallback is tried at most once before giving up, and loadCurrentLocation
     * clears it before trying the fused client.
     */
    private boolean gpsFallback = false;
    private NotificationHelper notificationHelper;
    /**
     * Latest tab 0 current weather; stays null until the first one arrives, and is passed as is to
     * the notification builder.
     */
    private CurrentWeather currentWeather;
    /**
     * First entry of the latest non-empty tab 0 daily list, used together with currentWeather for
     * the warning notification.
     */
    private DailyForecast currentForecast;
    private LocationModel currentLocation;
    private SettingsStore settings;
    private LocationListener locationListener;

    public WeatherService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The tick receiver drives only the notification and widget refreshes, so it is registered
        // at creation only when one of them is in use.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settings = SettingsStore.getInstance();
        if (settings.getBoolean("enable_notification", false) || hasAnyWidget()) {
            registerTimeTickReceiver();
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Listener for network updates requested in startLocationUpdates; it removes itself after
        // the first non-null fix, so those repeated requests yield a single weather load.
        locationListener = new LocationListener() {
            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
            }

            @Override
            public void onProviderEnabled(String s) {
            }

            @Override
            public void onProviderDisabled(String s) {
            }

            @Override
            public void onLocationChanged(Location location) {
                Logger.log("xxxxxxx", "onLocationChanged");
                if (location != null) {
                    LocationModel locationModel = new LocationModel(location.getLatitude(), location.getLongitude());
                    loadWeather(locationModel);
                    locationManager.removeUpdates(locationListener);
                }
            }
        };
        notificationHelper = new NotificationHelper(this);
        // The warning alarm is scheduled on each creation when warnings are on (the default),
        // using the stored warning_time_of_day or 7 when unset.
        if (settings.getBoolean("enable_warning_notification", true)) {
            AlarmReceiver.scheduleAlarm(getApplicationContext(),
                    settings.getInt("warning_time_of_day", 7));
        }
    }

    @Override
    public void onDestroy() {
        // Releases the tick receiver and any pending network updates so neither outlives the
        // service.
        unregisterTimeTickReceiver();
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, or one without an action, falls through to
        // START_STICKY with nothing else done.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_REGISTER_TIME_TICK_RECEIVER:
                    startForegroundBriefly();
                    registerTimeTickReceiver();
                    break;
                case ACTION_UNREGISTER_TIME_TICK_RECEIVER:
                    startForegroundBriefly();
                    // The tick is dropped only when neither the ongoing notification nor any
                    // placed widget still needs it.
                    if (!settings.getBoolean("enable_notification", false)
                            && !hasAnyWidget()) {
                        unregisterTimeTickReceiver();
                    }
                    break;
                case ACTION_START_NOTIFICATION:
                    startForegroundNotification(false);
                    registerTimeTickReceiver();
                    break;
                case ACTION_STOP_NOTIFICATION:
                    // Widgets still depend on the tick even after the notification is switched
                    // off, so it is kept while any exist.
                    if (!hasAnyWidget()) {
                        unregisterTimeTickReceiver();
                    }
                    stopForegroundService();
                    break;
                case ACTION_RELOAD_NOTIFICATION:
                    // The notification is redrawn in its loading state first; the data callbacks
                    // redraw it once weather arrives.
                    startForegroundNotification(true);
                    handleDataUpdate(false);
                    break;
                case ACTION_RELOAD_DATA:
                    startForegroundBriefly();
                    handleDataUpdate(false);
                    break;
                case ACTION_RELOAD_WIDGET:
                    // Widgets are shown in their updating state before the reload begins.
                    refreshAllWidgets(true);
                    startForegroundBriefly();
                    handleDataUpdate(false);
                    break;
                case ACTION_WEATHER_HOME:
                    // A missing LocationModel extra makes this action a no-op.
                    LocationModel locationModel = intent.getParcelableExtra("LocationModel");
                    if (locationModel != null) {
                        loadLocation(locationModel);
                    }
                    break;
                case ACTION_NOTIFY_WARNING:
                    // The warning stamp opens a 60-second window in which showWarningNotification
                    // will show one warning once data arrives; stamping last_time_update
                    // afterwards keeps the tick from reloading again for 20 minutes.
                    settings.putLong("time_notify_warning", System.currentTimeMillis());
                    handleDataUpdate(true);
                    settings.putLong("last_time_update", System.currentTimeMillis());
                    break;
            }
        }
        return START_STICKY;
    }

    private void unregisterTimeTickReceiver() {
        // unregisterReceiver throws when the receiver is not registered, hence the catch; nulling
        // the field lets registerTimeTickReceiver create a fresh receiver later.
        try {
            if (timeTickReceiver != null) {
                unregisterReceiver(timeTickReceiver);
                timeTickReceiver = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Redraws every widget class on each tick.
     */
    private void refreshWidgets() {
        updateWidget(WeatherWidget4x1.class, R.layout.weather_widget4x1);
        updateWidget(WeatherWidget4x2.class, R.layout.weather_widget4x2);
        updateWidget(WeatherWidget4x4.class, R.layout.weather_widget4x4);
        updateWidget(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
        updateWidget(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2);
        updateWidget(WeatherWidgetDaily.class, R.layout.weather_widget_daily);
        updateWidget(WeatherWidgetHourly.class, R.layout.weather_widget_hourly);
        // updateWidget sets updateFromTimeTick for each class that has widgets; it is cleared once
        // all seven classes have been handled.
        BaseWidget.updateFromTimeTick = false;
    }

    /**
     * Acts only for a class with at least one placed widget: pushes a bare layout, then broadcasts
     * APPWIDGET_UPDATE with that class's ids so the provider redraws them, with isUpdating false.
     * It also re-registers the tick, which is a no-op when already registered.
     */
    private void updateWidget(Class<?> cls, int layoutId) {
        int[] appWidgetIds = AppWidgetManager.getInstance(getApplicationContext())
                .getAppWidgetIds(new ComponentName(getApplicationContext(), cls));
        if (appWidgetIds.length > 0) {
            BaseWidget.isUpdating = false;
            BaseWidget.updateFromTimeTick = true;
            RemoteViews remoteViews = new RemoteViews(getPackageName(), layoutId);
            ComponentName thisWidget = new ComponentName(this, cls);
            AppWidgetManager.getInstance(this).updateAppWidget(thisWidget, remoteViews);
            Intent intentUpdate = new Intent(this, cls);
            intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            this.sendBroadcast(intentUpdate);
            registerTimeTickReceiver();
        }
    }

    private void fetchLocationFromIp() {
        // Runs on the shared thread pool so the HTTP read does not block the main thread or other
        // serial AsyncTasks.
        new IpLocationTask(this).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requests network-provider updates every 2000 ms with no minimum distance; without
     * fine-location permission on API 23+ it goes straight to the IP lookup. Any exception, such
     * as a missing provider, marks gpsFallback and also falls back to the IP lookup.
     */
    private void startLocationUpdates() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    locationManager.requestLocationUpdates("network", 2 * 1000, 0,
                            locationListener);
                } else fetchLocationFromIp();
            } else {
                locationManager.requestLocationUpdates("network", 2 * 1000, 0,
                        locationListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            gpsFallback = true;
            fetchLocationFromIp();
        }
    }

    /**
     * True when any of the seven widget classes has at least one placed instance; an empty id
     * array for all of them gives false.
     */
    private boolean hasAnyWidget() {
        Context context = getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] widgetsIds1 = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, WeatherWidget4x1.class));
        int[] widgetsIds2 = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, WeatherWidget4x2.class));
        int[] widgetsIds3 = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, WeatherWidget4x4.class));
        int[] widgetsIds4 = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, WeatherWidgetBg1.class));
        int[] widgetsIds5 = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, WeatherWidgetBg2.class));
        int[] widgetsIds6 = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, WeatherWidgetDaily.class));
        int[] widgetsIds7 = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, WeatherWidgetHourly.class));
        return widgetsIds1.length > 0 || widgetsIds2.length > 0 || widgetsIds3.length > 0
                || widgetsIds4.length > 0 || widgetsIds5.length > 0 || widgetsIds6.length > 0
                || widgetsIds7.length > 0;
    }

    /**
     * The null check makes repeated calls harmless, so callers register freely. On each minute
     * tick data is reloaded only when at least 1200000 ms (20 minutes) have passed since
     * last_time_update: with a last update at 10:00, the 10:19 tick only redraws widgets while the
     * 10:20 tick reloads and restamps.
     */
    private void registerTimeTickReceiver() {
        if (timeTickReceiver == null) {
            timeTickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ((System.currentTimeMillis() - settings.getLong("last_time_update", 0L))
                            >= 1200000L) {
                        handleDataUpdate(true);
                        settings.putLong("last_time_update", System.currentTimeMillis());
                    }
                    refreshWidgets();
                }
            };
            // ACTION_TIME_TICK can only be received by a receiver registered at runtime, so the
            // receiver lives with this service.
            registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    private void startForegroundBriefly() {
        // Only on API 26+ and only when the ongoing notification is off; otherwise the service
        // would already hold its own foreground notification (id 111). The update notification
        // under id 1234 is removed again after 1000 ms.
        if (Build.VERSION.SDK_INT >= 26 && !settings.getBoolean("enable_notification", false)) {
            startForeground(1234,
                    notificationHelper.buildUpdateNotification());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                }
            }, 1000);
        }
    }

    /**
     * Tab 0 is the home location: its flags are reset, status 1 reloads through
     * refreshCachedWeather, and any other status is resolved by LocationLoader, saved as the home
     * location and then loaded. Other tabs skip resolution and start the loaders at once.
     */
    private void loadLocation(LocationModel locationModel) {
        Context context = getApplicationContext();
        if (locationModel.getTabIndex() == 0) {
            hasHourlyWeather = false;
            hasDailyWeather = false;
            hasCurrentWeather = false;
            if (locationModel.status == 1) {
                refreshCachedWeather(locationModel);
            } else {
                LocationLoader.load(context, locationModel, new LocationLoader.Listener() {
                    @Override
                    public void onLoaded(LocationModel locationModel) {
                        settings.putLong("last_time_update", System.currentTimeMillis());
                        try {
                            // The home location is stored as JSON; refreshCachedWeather later
                            // checks that it exists.
                            String homeLocation = WeatherHelper.locationToJson(locationModel);
                            settings.putString("home_location_model", homeLocation);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Registration happens before the loaders start so their results reach
                        // this service's callbacks.
                        CallbackRegistry.getInstance().register(WeatherService.this, locationModel.getId());
                        CurrentWeatherLoader.load(context, locationModel);
                        ForecastLoader.load(context, locationModel, MyApplication.isPremium);
                        DetailsLoader.load(context, locationModel, MyApplication.isPremium);
                    }

                    @Override
                    public void onFailed() {
                        // The failure is reported only when the activity has published its
                        // handler; otherwise it is dropped.
                        Handler handler = MainActivity.messageHandler;
                        if (handler != null) {
                            handler.sendEmptyMessage(MainActivity.MSG_LOCATION_FAILED);
                        }
                    }
                });
            }
        } else {
            CallbackRegistry.getInstance().register(WeatherService.this, locationModel.getId());
            CurrentWeatherLoader.load(context, locationModel);
            ForecastLoader.load(context, locationModel, MyApplication.isPremium);
            DetailsLoader.load(context, locationModel, MyApplication.isPremium);
        }
    }

    /**
     * The stored home JSON only serves as a presence check: when it is empty or absent nothing is
     * loaded, and when present the given model, not the stored one, is loaded.
     */
    private void refreshCachedWeather(LocationModel locationModel) {
        Context context = getApplicationContext();
        String cachedHome = settings.getString("home_location_model", null);
        if (!TextUtils.isEmpty(cachedHome)) {
            CallbackRegistry.getInstance().register(WeatherService.this, locationModel.getId());
            CurrentWeatherLoader.load(context, locationModel);
            ForecastLoader.load(context, locationModel, MyApplication.isPremium);
            DetailsLoader.load(context, locationModel, MyApplication.isPremium);
        }
    }

    /**
     * Uses notification id 111 and whatever currentWeather holds, which may still be null before
     * the first load.
     */
    public void startForegroundNotification(boolean isLoading) {
        Notification notification = notificationHelper.buildWeatherNotification(
                currentWeather, isLoading);
        startForeground(111, notification);
    }

    /**
     * Shows the warning only within 60000 ms of the time_notify_warning stamp, then resets it to 0
     * so one stamp yields one warning. With the stamp at t, data arriving at t+45 s shows it; at
     * t+90 s it is skipped, and a 0 stamp is always far outside the window.
     */
    public void showWarningNotification() {
        if ((System.currentTimeMillis() - settings.getLong("time_notify_warning",
                0L)) <= 60000L) {
            notificationHelper.showWeatherWarning(currentWeather, currentForecast);
            settings.putLong("time_notify_warning", 0L);
        }
    }

    /**
     * When the activity is running with a handler, it does the loading: background refreshes send
     * MSG_LOCATION_READY, others MSG_REFRESH_WEATHER. Otherwise the service loads by itself, but
     * only with a network. The offline check below runs in both branches, showing a toast and
     * redrawing notification and widgets from current state.
     */
    private void handleDataUpdate(boolean isBackground) {
        Handler handler;
        if (MainActivity.isActivityStarted && (handler = MainActivity.messageHandler) != null) {
            if (isBackground) {
                handler.sendEmptyMessage(MainActivity.MSG_LOCATION_READY);
            } else {
                handler.sendEmptyMessage(MainActivity.MSG_REFRESH_WEATHER);
            }
        } else {
            if (WeatherHelper.isNetworkAvailable(getApplicationContext())) {
                loadCurrentLocation();
            }
        }
        if (!WeatherHelper.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.network_not_found,
                    Toast.LENGTH_SHORT).show();
            if (settings.getBoolean("enable_notification", false)) {
                startForegroundNotification(false);
            }
            refreshAllWidgets(false);
        }
    }

    @SuppressLint("MissingPermission")
    public void loadCurrentLocation() {
        // A home cache file written within the last 60 s counts as fresh: one written 40 s ago
        // only triggers a redraw after 500 ms, one written 70 s ago starts a new location lookup.
        File file = new File(WeatherDataUtils.getCacheDirectory(getApplicationContext()), "home_current.json");
        // no need update
        if (file.exists()
                && (System.currentTimeMillis() - file.lastModified()) <= 60 * 1000) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshAllWidgets(false);
                    if (settings.getBoolean("enable_notification", false)) {
                        startForegroundNotification(false);
                    }
                    showWarningNotification();
                }
            }, 500);
        } else {
            // With both the GPS and network providers off, only the IP lookup can give a position.
            if (!locationManager.isProviderEnabled("gps")
                    && !locationManager.isProviderEnabled("network")) {
                gpsFallback = true;
                fetchLocationFromIp();
            } else {
                gpsFallback = false;
                // Permission is not checked here, hence the lint suppression; a null last location
                // or a failed task both fall back to network updates.
                fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            Logger.log("xxxxxxx", "getLastLocation " + location.getLatitude() + ", " + location.getLongitude());
                            LocationModel locationModel = new LocationModel(location.getLatitude(), location.getLongitude());
                            loadWeather(locationModel);
                        } else {
                            startLocationUpdates();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        startLocationUpdates();
                    }
                });
            }
        }
    }

    public void stopForegroundService() {
        // Removes the foreground notification; the service itself keeps running.
        stopForeground(true);
    }

    /**
     * The activity shows a cached home location: redraws widgets, notification and warning from a
     * fresh home cache, or reloads the home weather here.
     */
    public void refreshHome() {
        loadCurrentLocation();
    }

    /**
     * The ongoing notification is switched off: as ACTION_STOP_NOTIFICATION.
     */
    public void refreshWeather() {
        if (!hasAnyWidget()) {
            unregisterTimeTickReceiver();
        }
        stopForegroundService();
    }

    /**
     * The ongoing notification is switched on or its units changed: as ACTION_START_NOTIFICATION,
     * the service goes to the foreground with the notification drawn anew (true: in its loading state).
     */
    public void setActive(boolean update) {
        startForegroundNotification(update);
        registerTimeTickReceiver();
    }

    /**
     * Pushes the same isUpdating value to every widget class through updateWidgetWithState;
     * classes without placed widgets are skipped there.
     */
    private void refreshAllWidgets(boolean isUpdating) {
        updateWidgetWithState(WeatherWidget4x1.class, R.layout.weather_widget4x1,
                isUpdating);
        updateWidgetWithState(WeatherWidget4x2.class, R.layout.weather_widget4x2,
                isUpdating);
        updateWidgetWithState(WeatherWidget4x4.class, R.layout.weather_widget4x4,
                isUpdating);
        updateWidgetWithState(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1,
                isUpdating);
        updateWidgetWithState(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2,
                isUpdating);
        updateWidgetWithState(WeatherWidgetDaily.class, R.layout.weather_widget_daily,
                isUpdating);
        updateWidgetWithState(WeatherWidgetHourly.class, R.layout.weather_widget_hourly,
                isUpdating);
    }

    /**
     * Like updateWidget, but sets BaseWidget.isUpdating to the caller's value and clears
     * updateFromTimeTick before broadcasting, so redraws from here are not marked as tick redraws.
     */
    private void updateWidgetWithState(Class<?> cls, int layoutId, boolean isUpdating) {
        int[] appWidgetIds = AppWidgetManager.getInstance(getApplicationContext())
                .getAppWidgetIds(new ComponentName(getApplicationContext(), cls));
        if (appWidgetIds.length > 0) {
            BaseWidget.isUpdating = isUpdating;
            BaseWidget.updateFromTimeTick = false;
            RemoteViews remoteViews = new RemoteViews(getPackageName(), layoutId);
            ComponentName thisWidget = new ComponentName(this, cls);
            AppWidgetManager.getInstance(this).updateAppWidget(thisWidget, remoteViews);
            Intent intentUpdate = new Intent(this, cls);
            intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            this.sendBroadcast(intentUpdate);
            registerTimeTickReceiver();
        }
    }

    /**
     * Clears the three flags so the callbacks wait for a fresh set, and fills a missing address
     * from the coordinates. After LocationLoader resolves the place it stamps last_time_update,
     * registers under the loaded id and starts current and forecast loads, plus details only when
     * widgets exist.
     */
    private void loadWeather(LocationModel locationModel) {
        hasCurrentWeather = false;
        hasDailyWeather = false;
        hasHourlyWeather = false;
        currentLocation = locationModel;
        // Fixes from the IP lookup already carry a city and country address, so this lookup runs
        // for fused or network fixes.
        if (currentLocation.address == null) {
            currentLocation.address = WeatherHelper.getAddressFromLocation(this,
                    currentLocation.getLatitude(), currentLocation.getLongitude());
        }

        Context context = getApplicationContext();
        LocationLoader.load(context, locationModel, new LocationLoader.Listener() {
            @Override
            public void onLoaded(LocationModel loadedLocation) {
                settings.putLong("last_time_update", System.currentTimeMillis());
                // The resolved location replaces the raw fix, and its id is the one the callbacks
                // are registered under.
                currentLocation = loadedLocation;
                CallbackRegistry.getInstance().register(WeatherService.this,
                        currentLocation.getId());
                CurrentWeatherLoader.load(context, currentLocation);
                ForecastLoader.load(context, currentLocation, MyApplication.isPremium);
                if (hasAnyWidget()) {
                    DetailsLoader.load(context, currentLocation, MyApplication.isPremium);
                }
            }

            @Override
            public void onFailed() {
                // On failure the IP lookup is tried once when the GPS provider is on; after that,
                // or with GPS off, notification and widgets are redrawn from current state.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        && !gpsFallback) {
                    gpsFallback = true;
                    fetchLocationFromIp();
                } else {
                    if (settings.getBoolean("enable_notification", false)) {
                        startForegroundNotification(false);
                    }
                    refreshAllWidgets(false);
                }
            }
        });
    }

    private void loadLocationFromJson(String json) {
        // An empty or null response from the IP service, such as a failed request, or one lacking
        // a field leaves the notification and widgets showing their current state.
        if (TextUtils.isEmpty(json)) {
            if (settings.getBoolean("enable_notification", false)) {
                startForegroundNotification(false);
            }
            refreshAllWidgets(false);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                LocationModel locationModel = new LocationModel(jsonObject.getDouble("lat"),
                        jsonObject.getDouble("lon"));
                locationModel.address = jsonObject.getString("city") + ", "
                        + jsonObject.getString("country");
                loadWeather(locationModel);
                // The city name is saved only after all four fields have parsed and loadWeather
                // has started.
                settings.putString("cur_city_name", jsonObject.getString("city"));
            } catch (JSONException e) {
                e.printStackTrace();
                if (settings.getBoolean("enable_notification", false)) {
                    startForegroundNotification(false);
                }
                refreshAllWidgets(false);
            }
        }
    }

    public class LocalBinder extends Binder {
        public WeatherService getService() {
            return WeatherService.this;
        }
    }

    /**
     * Holds the service weakly so a pending lookup does not keep a destroyed service alive;
     * onPostExecute runs on the main thread and drops the result if the service is gone.
     */
    @SuppressLint("StaticFieldLeak")
    private static class IpLocationTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<WeatherService> serviceRef;

        IpLocationTask(WeatherService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        protected String doInBackground(Void... args) {
            // Whatever readUrl returns, including null or empty text, is handled by
            // loadLocationFromJson.
            return WeatherDataUtils.readUrl("http://ip-api.com/json");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            WeatherService service = serviceRef.get();
            if (service != null) {
                service.loadLocationFromJson(s);
            }
        }
    }

    // Callbacks implementation

    @Override
    public void onCurrentWeatherLoaded(CurrentWeather _currentWeather, LocationModel _locationModel) {
        // Only tab 0 updates the service's own state; results for every tab are forwarded to the
        // callback registered as "tab_" plus the id, distinct from the plain id this service
        // registers under.
        if (_locationModel.getTabIndex() == 0) {
            this.currentWeather = _currentWeather;
            boolean shouldUpdate;
            if (!TextUtils.isEmpty(_locationModel.address)) {
                settings.putString("cur_location_name", _locationModel.address);
            }
            int placePosition = SettingsStore.getInstance().getInt("notification_position", 0);

            // Notification positions 0 and 1 refresh as soon as current weather arrives. Position
            // 2 waits for daily data and position 3 for hourly data, as in the handlers below.
            if(settings.getBoolean("enable_notification", false) && (placePosition == 0
                    || placePosition == 1))
                startForegroundNotification(false);

            hasCurrentWeather = true;
            // Widgets stay in the updating state until all three kinds of data are in: if current
            // weather arrives first, shouldUpdate is true, and the last of the three to arrive
            // redraws with false.
            shouldUpdate = !hasHourlyWeather || !hasDailyWeather;
            refreshAllWidgets(shouldUpdate);
            // The warning needs both current and daily data, so it is checked here only when daily
            // data came first; onDailyWeatherLoaded covers the other order.
            if (hasDailyWeather) {
                showWarningNotification();
                if (placePosition == 2 && settings.getBoolean("enable_notification", false)) {
                    startForegroundNotification(false);
                }
            }
            if (hasHourlyWeather && placePosition == 3 && settings.getBoolean("enable_notification", false))
                startForegroundNotification(false);
        }
        WeatherCallback callback = CallbackRegistry.getInstance().getCallback("tab_" + _locationModel.getId());
        if (callback != null) {
            callback.onCurrentWeatherLoaded(_currentWeather, _locationModel);
        }
    }

    @Override
    public void onDailyWeatherLoaded(List<DailyForecast> list, LocationModel _locationModel) {
        if (_locationModel.getTabIndex() == 0) {
            // An empty daily list keeps the previous currentForecast rather than clearing it.
            if (!list.isEmpty())
                this.currentForecast = list.get(0);
            hasDailyWeather = true;
            // Same rule as for current weather: for example, daily data arriving after current but
            // before hourly still leaves the widgets in the updating state.
            refreshAllWidgets(!hasCurrentWeather || !hasHourlyWeather);
            if (hasCurrentWeather) {
                showWarningNotification();
                int placePosition = SettingsStore.getInstance().getInt("notification_position", 0);
                if (placePosition == 2 && settings.getBoolean("enable_notification", false)) {
                    startForegroundNotification(false);
                }
            }
        }
        WeatherCallback callback = CallbackRegistry.getInstance().getCallback("tab_" + _locationModel.getId());
        if (callback != null) {
            callback.onDailyWeatherLoaded(list, _locationModel);
        }
    }

    @Override
    public void onHourlyWeatherLoaded(List<HourlyForecast> list, LocationModel _locationModel) {
        if (_locationModel.getTabIndex() == 0) {
            // Hourly data is not kept by the service; only its arrival is recorded for the widget
            // state and for notification position 3.
            hasHourlyWeather = true;
            refreshAllWidgets(!hasCurrentWeather || !hasDailyWeather);
            if (hasCurrentWeather) {
                int placePosition = SettingsStore.getInstance().getInt("notification_position", 0);
                if (placePosition == 3 && settings.getBoolean("enable_notification", false)) {
                    startForegroundNotification(false);
                }
            }
        }
        WeatherCallback callback = CallbackRegistry.getInstance().getCallback("tab_" + _locationModel.getId());
        if (callback != null) {
            callback.onHourlyWeatherLoaded(list, _locationModel);
        }
    }

    @Override
    public void onWeatherEntriesLoaded(List<DailyForecast> _list, LocationModel _locationModel) {
        // This and the two callbacks below carry no home state and only forward to the tab's
        // registered callback, if any.
        WeatherCallback callback = CallbackRegistry.getInstance().getCallback("tab_" + _locationModel.getId());
        if (callback != null) {
            callback.onWeatherEntriesLoaded(_list, _locationModel);
        }
    }

    @Override
    public void onAdditionalEntriesLoaded(List<DailyForecast> _list, LocationModel _locationModel) {
        WeatherCallback callback = CallbackRegistry.getInstance().getCallback("tab_" + _locationModel.getId());
        if (callback != null) {
            callback.onAdditionalEntriesLoaded(_list, _locationModel);
        }
    }

    @Override
    public void onWeatherDetailsLoaded(List<HourlyForecast> _list, LocationModel _locationModel) {
        WeatherCallback callback = CallbackRegistry.getInstance().getCallback("tab_" + _locationModel.getId());
        if (callback != null) {
            callback.onWeatherDetailsLoaded(_list, _locationModel);
        }
    }
}
