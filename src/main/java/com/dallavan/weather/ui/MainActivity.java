/*
 * Finds the user's "home" location and passes it either to MainFragment or to WeatherService.
 * onCreate first builds the location clients, then shows either the unit-setup fragment or the
 * main content; initContent then asks for location permission and calls loadHomeLocation.
 * loadHomeLocation picks one source: a cached home model under a minute old, fused location
 * updates, the system network provider, or an IP-based lookup. Every fix that is found goes
 * through updateHomeWeather. The static messageHandler lets other classes ask for a refresh or
 * report a result, and the flags suppressNextPrompt and ipLocationRequested carry state between
 * these asynchronous paths.
 */
package com.dallavan.weather.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.dallavan.core.AdManager;
import com.dallavan.core.AppInstallHelper;
import com.dallavan.core.ExitDialogHelper;
import com.dallavan.core.InterstitialAdHelper;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.notification.Logger;
import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.notification.WeatherHelper;
import com.dallavan.weather.services.WeatherService;
import com.bstech.weatherlib.models.LocationModel;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.weatherteam.dailyweather.forecast.R;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the weather screens and runs the location lookup; it implements OnNextListener so the
 * unit-setup fragment can hand control back through onNextStep.
 */
public class MainActivity extends AppCompatActivity implements SetupUnitValueFragment.OnNextListener {
    private static final String TAG = "WeatherApp";
    /**
     * The fused request asks for fixes about every 10,000 ms and accepts them no faster than every
     * 5,000 ms, but the callback stops updates after its first result.
     */
    private static final long LOCATION_INTERVAL_MS = 10000;
    private static final long LOCATION_FASTEST_INTERVAL_MS = 5000;
    /**
     * Each request code routes one launched screen's result to its own branch in onActivityResult,
     * so the values must stay distinct.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 100;
    private static final int REQUEST_CODE_WIFI_SETTINGS = 101;
    private static final int REQUEST_CODE_RESOLUTION = 102;
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 103;
    /**
     * These message codes are handled by messageHandler; they are public so that code outside this
     * activity can post them.
     */
    public static final int MSG_REFRESH_WEATHER = 122;
    public static final int MSG_LOCATION_READY = 123;
    public static final int MSG_LOCATION_FAILED = 124;
    /**
     * Created in initContent and set to null in onDestroy, so it is null before the main content
     * exists and after destruction; senders must check it for null first, as handleIpLocation
     * does.
     */
    public static Handler messageHandler;
    /**
     * True between onStart and onStop, so other code can tell whether this screen is visible.
     */
    public static boolean isActivityStarted;

    /**
     * The platform LocationManager and its listener are only the fallback for when the fused
     * settings check fails with an unhandled status code.
     */
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Registered only by initContent, which can be skipped while unit setup is shown, so onDestroy
     * unregisters it only when it is non-null.
     */
    private BroadcastReceiver timeTickReceiver;
    private FusedLocationProviderClient fusedLocationClient;   // Provides access to the Fused Location Provider API
    private SettingsClient settingsClient;  // Provides access to the Location Settings API
    private LocationCallback locationCallback; // Callback for changes in location.
    private LocationRequest locationRequest; // Stores parameters for requests to the FusedLocationProviderClient.
    private LocationSettingsRequest locationSettingsRequest; // Stores the types of location services the client is interested in using.
    private View loadingView;
    private ImageView wallpaperView;

    /**
     * The home location under construction. loadHomeLocation sets status 0 for a fresh lookup, a
     * cached model gets status 1, and a new fix more than 20 km from the previous coordinates gets
     * status 2.
     */
    private LocationModel locationModel;
    private Location lastLocation;
    /**
     * Set once the bound service connects; callers check it only for null.
     */
    private WeatherService weatherService;
    private boolean serviceBound = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast only works if WeatherService returns its LocalBinder from onBind, which
            // makes this a same-process binding.
            WeatherService.LocalBinder binder = (WeatherService.LocalBinder) service;
            weatherService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            serviceBound = false;
        }
    };
    private SettingsStore preferenceStore;
    private ExitDialogHelper adHelper;
    /**
     * One-shot flag set by MSG_LOCATION_READY; whichever of showLoading or showNetworkDialog runs
     * next clears it and returns without showing anything. For example, a ready message that leads
     * into startLocationUpdates consumes it in showLoading, so no spinner appears.
     */
    private boolean suppressNextPrompt = false;
    /**
     * True once an IP lookup has started, and reset when startLocationUpdates begins a device
     * lookup; MSG_LOCATION_FAILED reads it so the IP fallback runs at most once before the error
     * is shown.
     */
    private boolean ipLocationRequested = false;

    /**
     * Shows MainFragment, starts the first home-location lookup, then registers the minute-tick
     * receiver and creates the message handler; it runs from onCreate or, after unit setup, from
     * onNextStep.
     */
    @SuppressLint("HandlerLeak")
    private void initContent() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_main, new MainFragment()).commit();
        // When permission is already granted, the Dexter request is skipped; the GPS prompt is
        // allowed on this first load.
        if (hasLocationPermission()) {
            loadHomeLocation(true);
        } else {
            Dexter.withActivity(MainActivity.this).withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(new BasePermissionListener() {
                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {
                    super.onPermissionDenied(response);
                    // Without permission the only source is the IP lookup, which needs network;
                    // with no network the user is sent to the Wi-Fi settings dialog instead.
                    if (WeatherHelper.isNetworkAvailable(getApplicationContext())) {
                        requestLocationByIp();
                    } else {
                        showNetworkDialog();
                    }
                }

                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    super.onPermissionGranted(response);
                    //check if location is enabled
                    loadHomeLocation(true);
                }
            }).check();
        }
        // ACTION_TIME_TICK arrives once a minute, and the receiver refreshes the visible weather
        // page so the times it shows stay current.
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).refreshCurrentFragment();
                }
            }
        };
        // Time-tick broadcasts can only be received by a receiver registered at runtime, which is
        // why it is registered here and unregistered in onDestroy.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // Created on the main thread, so handleMessage runs there and may touch views and
        // fragments directly.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case MSG_REFRESH_WEATHER:
                        // A refresh never prompts for GPS; if providers are off, loadHomeLocation
                        // falls through to the IP lookup instead.
                        loadHomeLocation(false);
                        break;
                    case MSG_LOCATION_READY:
                        suppressNextPrompt = true;
                        loadHomeLocation(false);
                        break;
                    case MSG_LOCATION_FAILED:
                        Logger.debug(TAG, "find location key failed");
                        // On the first failure with providers on, the IP lookup is tried once;
                        // after that, or when providers are off, spinners stop and the error is
                        // shown.
                        if (isLocationEnabled() && !ipLocationRequested) {
                            requestLocationByIp();
                            break;
                        }
                        hideLoading();
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
                        if (fragment instanceof MainFragment) {
                            WeatherFragment weatherFragment = ((MainFragment) fragment).getCurrentFragment();
                            if (weatherFragment != null) {
                                weatherFragment.setRefreshing(false);
                            }
                        }
                        showLoadError();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Does nothing when the network is down; otherwise it shows the loading view, marks the IP
     * attempt and runs the task on the thread pool, so other AsyncTasks on the default serial
     * executor do not hold it back.
     */
    private void requestLocationByIp() {
        if (WeatherHelper.isNetworkAvailable(MainActivity.this)) {
            Logger.debug(TAG, "getLocationFromIp");
            showLoading();
            ipLocationRequested = true;
            new IpLocationTask(MainActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Static with a weak reference, so a pending request does not keep a destroyed activity alive;
     * if the activity has been collected, the result is dropped.
     */
    private static class IpLocationTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<MainActivity> activityRef;

        IpLocationTask(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Blocking network read on the background thread; the returned text is passed
            // unchanged to onPostExecute on the main thread.
            return weatherlib.core.data.utils.WeatherDataUtils.readUrl("http://ip-api.com/json");
        }

        @Override
        protected void onPostExecute(String apiResponse) {
            super.onPostExecute(apiResponse);
            MainActivity mainActivity = activityRef.get();
            if (mainActivity != null) {
                mainActivity.handleIpLocation(apiResponse);
            }
        }
    }

    /**
     * A null answer does nothing and an empty one only hides the loading view. A full answer sets
     * lat/lon and builds the address from city and country, so "Paris" and "France" become "Paris,
     * France". Any missing field throws JSONException before updateHomeWeather runs.
     */
    private void handleIpLocation(String apiResponse) {
        if (apiResponse != null) {
            if (TextUtils.isEmpty(apiResponse)) {
                hideLoading();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(apiResponse);
                    locationModel.setLatitude(jsonObject.getDouble("lat"));
                    locationModel.setLongitude(jsonObject.getDouble("lon"));
                    locationModel.address = jsonObject.getString("city") + ", " + jsonObject.getString("country");
                    updateHomeWeather();
                    preferenceStore.putString("cur_city_name", jsonObject.getString("city"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An answer without the place's fields is a failed lookup.
                    if (messageHandler != null) messageHandler.sendEmptyMessage(MSG_LOCATION_FAILED);
                }
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private void initLocationClients()
    {
        // Must run before initContent, because every lookup path writes into locationModel. The
        // placeholder address "home" stays until a geocoded name or an IP city replaces it.
        locationModel = new LocationModel();
        locationModel.setTabIndex(0);
        locationModel.address = "home";
        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        // Define a listener that responds to location updates
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null)
                {
                    Logger.debug(TAG, "onLocationChanged");
                    //Check distance change for update weather of location
                    if (isFarFromHome(location.getLatitude(), location.getLongitude()))
                        locationModel.status = 2;
                    locationModel.setLatitude(location.getLatitude());
                    locationModel.setLongitude(location.getLongitude());

                    // The geocoded name replaces the address only when it is non-empty, so a
                    // failed reverse lookup keeps the previous label.
                    String locationName = WeatherHelper.getAddressFromLocation(getApplicationContext(), locationModel.getLatitude(), locationModel.getLongitude());
                    if (!TextUtils.isEmpty(locationName))
                        locationModel.address = locationName;
                    updateHomeWeather();
                    locationManager.removeUpdates(locationListener);
                }
            }

            // Turning the provider off while waiting switches the lookup to the IP source.
            public void onProviderDisabled(String provider) {
                Logger.info(TAG, "onProviderDisabled");
                requestLocationByIp();
            }

            public void onProviderEnabled(String provider) {
                Logger.info(TAG, "onProviderEnabled");
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
                Logger.info(TAG, "onStatusChanged");
            }
        };
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(MainActivity.this);
        settingsClient = LocationServices.getSettingsClient(MainActivity.this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Logger.debug(TAG, "onLocationResult");
                // Update the location; the home page loads it whether or not the service is bound yet.
                lastLocation = locationResult.getLastLocation();
                //Check distance change for update weather of location
                if (isFarFromHome(lastLocation.getLatitude(), lastLocation.getLongitude()))
                    locationModel.status = 2;
                locationModel.setLatitude(lastLocation.getLatitude());
                locationModel.setLongitude(lastLocation.getLongitude());

                String locationName = WeatherHelper.getAddressFromLocation(getApplicationContext(), locationModel.getLatitude(), locationModel.getLongitude());
                if (!TextUtils.isEmpty(locationName))
                    locationModel.address = locationName;
                updateHomeWeather();
                // stopLocationUpdates removes locationCallback from the fused client, so each
                // request delivers a single fix.
                stopLocationUpdates();
            }

            @Override
            public void onLocationAvailability(LocationAvailability availability) {
                super.onLocationAvailability(availability);
                // When the fused provider reports no fix is obtainable, the lookup moves to IP and
                // the fused request is cancelled.
                if (!availability.isLocationAvailable())
                {
                    Logger.debug(TAG, "onLocationAvailability");
                    requestLocationByIp();
                    stopLocationUpdates();
                }
            }
        };
        // Create the location request to start receiving updates
        locationRequest = new LocationRequest();
        locationRequest.setInterval(LOCATION_INTERVAL_MS);
        locationRequest.setFastestInterval(LOCATION_FASTEST_INTERVAL_MS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Create LocationSettingsRequest object using location request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * With a network, no data means the lookup itself failed and a dialog says so; without one, a
     * short toast names the network as the cause.
     */
    private void showLoadError() {
        if (WeatherHelper.isNetworkAvailable(getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
            builder.setTitle(R.string.title_no_data)
                    .setMessage(R.string.msg_no_data)
                    .setPositiveButton(android.R.string.ok, null);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            Toast.makeText(getApplicationContext(), R.string.network_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The completion listener is empty; the call is only made to detach locationCallback.
     */
    public void stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback).addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
            }
        });
    }

    /**
     * Does nothing until the service connection has delivered weatherService.
     */
    public void refreshWeatherService() {
        if (weatherService != null)
            weatherService.refreshWeather();
    }

    /**
     * Only a fresh lookup (status 0) saves the timestamp that loadHomeLocation uses for its
     * 60-second cache; cached or far-moved fixes leave it unchanged. If another fragment fills the
     * container, the model goes to the service as an "action_weather_home" start intent instead.
     */
    public void updateHomeWeather() {
        Logger.info(TAG, "updateHomeWeather");
        if (locationModel.status == 0) {
            preferenceStore.putLong("last_time_get_home_location", System.currentTimeMillis());
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).setHomeLocation(locationModel);
        } else {
            Intent startIntent = new Intent(MainActivity.this, WeatherService.class);
            startIntent.putExtra("LocationModel", locationModel);
            startIntent.setAction("action_weather_home");
            startService(startIntent);
        }
    }


    /**
     * Settings screens give no useful result code, so the location and Wi-Fi branches check the
     * current state again; only the resolution dialog's RESULT_OK is trusted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_SETTINGS:
                if (isLocationEnabled())
                {
                    startLocationUpdates();
                } else {
                    requestLocationByIp();
                }
                break;
            case REQUEST_CODE_WIFI_SETTINGS:
                if (WeatherHelper.isNetworkAvailable(this)) {
                    // After returning from Wi-Fi settings with a connection, the whole lookup
                    // restarts and may offer the GPS prompt again.
                    loadHomeLocation(true);
                } else {
                    Toast.makeText(this, R.string.network_not_found, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_RESOLUTION:
                if (resultCode == RESULT_OK)
                {
                    // loadHomeLocation(false) may reuse a home model cached within the last minute
                    // instead of starting the fused request again.
                    loadHomeLocation(false);
                }
                else {
                    requestLocationByIp();
                }
                break;
            case REQUEST_CODE_LOCATION_PERMISSION:
                if (hasLocationPermission()) {
                    startLocationFlow();
                } else {
                    requestLocationByIp();
                }
                break;
        }
    }

    /**
     * Checked in order: navigable fragments step back, the setup screen closes the app, and
     * MainFragment may consume the press. Premium users then get the simple exit dialog, or finish
     * if it is not shown; others see the exit ad dialog and then the interstitial.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
        if (fragment instanceof NavigableFragment) {
            ((NavigableFragment) fragment).navigateBack();
        } else if (fragment instanceof SetupUnitValueFragment) {
            finish();
        } else if (fragment instanceof MainFragment && ((MainFragment) fragment).handleBackPress()) {
            // Handled inside MainFragment
        } else if (MyApplication.isPremium) {
            if (!adHelper.showSimpleDialog()) {
                finish();
            }
        } else if (adHelper.showAdDialog()) {
            showAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        preferenceStore = SettingsStore.getInstance();
        // The helper's exit callback is finish, so confirming in either exit dialog closes the
        // activity.
        adHelper = new ExitDialogHelper.Builder(this, getString(R.string.ad_native_advanced_id), this::finish)
                .setPremium(MyApplication.isPremium).setCancelable(false).build();

        // The interstitial is loaded early so showAd has one ready when the user leaves.
        if (!MyApplication.isPremium)
            InterstitialAdHelper.load(this, getString(R.string.admob_full_id));

        loadingView = findViewById(R.id.layout_loading);

        wallpaperView = findViewById(R.id.iv_wallpaper);
        // setWallpaper needs wallpaperView to be found first; background id 0 gives the default
        // wallpaper.
        setWallpaper(0);
        // The location clients are built before the branch below, because both initContent and the
        // later onNextStep path depend on them.
        initLocationClients();
        // When "setup_unit_value" is true, only the setup fragment is shown and initContent waits
        // for onNextStep.
        if (preferenceStore.getBoolean("setup_unit_value", false))
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_main, SetupUnitValueFragment.newInstance(this)).commit();
        else
            initContent();
    }

    @Override
    protected void onDestroy() {
        if (timeTickReceiver != null)
            unregisterReceiver(timeTickReceiver);
        // Clearing the static handler makes later senders skip their messages instead of reaching
        // a destroyed activity.
        messageHandler = null;
        // Dropping the bitmap releases the wallpaper image along with the activity.
        wallpaperView.setImageBitmap(null);
        InterstitialAdHelper.destroy();
        AdManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityStarted = true;
        // Binding gives direct access to the service, and starting it keeps it running after
        // onStop unbinds.
        Intent intent = new Intent(MainActivity.this, WeatherService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        startService(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag prevents unbinding twice or before the connection has arrived.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        isActivityStarted = false;
    }

    /**
     * Entry point for asking for location again. If permission is denied, a dialog offers the app
     * settings under REQUEST_CODE_LOCATION_PERMISSION, and its listener falls back to the IP
     * lookup.
     */
    public void requestLocationPermission() {
        if (hasLocationPermission()) {
            startLocationFlow();
        } else {
            Dexter.withActivity(this).withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(new BasePermissionListener() {
                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {
                    super.onPermissionDenied(response);
                    AppInstallHelper.showPermissionSettingsDialog(MainActivity.this, REQUEST_CODE_LOCATION_PERMISSION,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    requestLocationByIp();
                                }
                            });
                }

                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    super.onPermissionGranted(response);
                    startLocationFlow();
                }
            }).check();
        }
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Either the GPS or the network provider is enough to count as enabled.
     */
    public boolean isLocationEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The dialog cannot be cancelled by tapping outside it, so the user must choose: OK opens the
     * location settings, whose result comes back to onActivityResult, and Cancel falls back to IP.
     */
    public void showEnableGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
        builder.setMessage(R.string.msg_enable_gps)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_LOCATION_SETTINGS);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestLocationByIp();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private boolean hasLocationPermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks network first, then providers: it either starts the fused request, asks to enable
     * GPS, or sends the user to the Wi-Fi dialog.
     */
    private void startLocationFlow() {
        if (WeatherHelper.isNetworkAvailable(this)) {
            if (isLocationEnabled()) {
                startLocationUpdates();
            } else {
                showEnableGpsDialog();
            }
        } else {
            showNetworkDialog();
        }
    }

    /**
     * When the one-shot flag is set, this call only clears it and shows nothing.
     */
    public void showNetworkDialog() {
        if (suppressNextPrompt) {
            suppressNextPrompt = false;
            return;
        }
        // Not cancellable; OK opens the Wi-Fi settings for onActivityResult, and Cancel tries the
        // IP lookup, which does nothing while offline.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
        builder.setTitle(R.string.network_not_found);
        builder.setMessage(R.string.msg_network_not_found)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), REQUEST_CODE_WIFI_SETTINGS);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestLocationByIp();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void showAd() {
        if (MyApplication.isPremium) return;
        InterstitialAdHelper.show();
    }

    /**
     * Shares the one-shot flag with showNetworkDialog, so only the first of the two after
     * MSG_LOCATION_READY is skipped.
     */
    public void showLoading() {
        if (suppressNextPrompt) {
            suppressNextPrompt = false;
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Checks whether the device location settings are adequate and, if so, requests
     * location updates; otherwise tries to resolve the settings or falls back to other sources.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        // Resetting the flag lets a later MSG_LOCATION_FAILED try the IP fallback once again for
        // this new device lookup.
        ipLocationRequested = false;
        showLoading();
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Logger.debug(TAG, "location setting success");
                        // Looper.myLooper() is the main looper here, because success listeners
                        // attached with an activity run on the main thread, so fixes arrive there
                        // too.
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Every failure is treated as an ApiException to read its status code.
                        int statusCode = ((ApiException) e).getStatusCode();
                        Logger.debug(TAG, "location setting fail " + statusCode);
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Location settings are not satisfied. But could be fixed by showing the
                                // user a dialog.
                                try {
                                    // Show the dialog by calling startResolutionForResult(), and check the
                                    // result in onActivityResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // The system dialog's answer returns to onActivityResult under
                                    // REQUEST_CODE_RESOLUTION.
                                    rae.startResolutionForResult(MainActivity.this, REQUEST_CODE_RESOLUTION);
                                } catch (IntentSender.SendIntentException sie) {
                                    // Ignore the error.
                                } catch (ClassCastException cce) {
                                    // Ignore, should be an impossible error.
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                // Location settings are not satisfied. However, we have no way to fix the
                                // settings so we won't show the dialog.
                                requestLocationByIp();
                                break;
                            default:
                                ipLocationRequested = false;
                                // For other codes, the platform network provider is asked for
                                // updates every 2,000 ms with no minimum distance; the listener
                                // removes itself after the first fix.
                                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0, locationListener);
                                break;
                        }
                    }
                });
    }

    /**
     * Does nothing until the service is connected.
     */
    public void pauseWeatherService() {
        if (weatherService != null) {
            weatherService.setActive(false);
        }
    }

    /**
     * Reuses the stored home model when the last fresh lookup was under 60 * 1000 = 60,000 ms ago.
     * For example, 45 s after it the cache is read, and 61 s after it a new lookup starts.
     */
    public void loadHomeLocation(boolean showEnableGpsDialog) {
        locationModel.status = 0;
        if (System.currentTimeMillis() - preferenceStore.getLong("last_time_get_home_location", 0L) < 60 * 1000) {
            String homeLocation = preferenceStore.getString("home_location_model", null);
            if (!TextUtils.isEmpty(homeLocation)) {
                try {
                    // The parsed model replaces locationModel before its key is checked, so if the
                    // key is empty the lookup below continues with this model and status 1.
                    locationModel = WeatherHelper.locationFromJson(homeLocation);
                    locationModel.status = 1;
                    // use the cached home location only if it has a key
                    if (!TextUtils.isEmpty(locationModel.getLocationKey())) {
                        // The cached model is shown right away and the service is asked to refresh
                        // it; the prompts that follow only tell the user about missing network or
                        // GPS.
                        updateHomeWeather();
                        if (weatherService != null) {
                            weatherService.refreshHome();
                        }
                        if (!WeatherHelper.isNetworkAvailable(this)) {
                            showNetworkDialog();
                        } else if (hasLocationPermission() && !isLocationEnabled() && showEnableGpsDialog) {
                            showEnableGpsDialog();
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // No network leads to the Wi-Fi dialog. Without permission, the IP source is used. With
        // providers off, the GPS prompt appears only when the caller asked for it, and otherwise
        // IP is used.
        if (WeatherHelper.isNetworkAvailable(this)) {
            if (hasLocationPermission()) {
                if (isLocationEnabled()) {
                    startLocationUpdates();
                } else {
                    if (showEnableGpsDialog) {
                        showEnableGpsDialog();
                    } else {
                        requestLocationByIp();
                    }
                }
            } else {
                requestLocationByIp();
            }
        } else {
            showNetworkDialog();
        }
    }

    /**
     * -1 leaves the current wallpaper unchanged. Any other id is mapped to a drawable, which is
     * also passed to MainFragment for its navigation background.
     */
    public void setWallpaper(int bgObjectId) {
        if (bgObjectId == -1) return;
        int bgId = WeatherHelper.getBackgroundResource(bgObjectId);
        wallpaperView.setVisibility(View.VISIBLE);
        wallpaperView.setImageResource(bgId);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).setNavBackground(bgId);
        }
    }

    /**
     * Compares a fix with the model's current coordinates, using distanceTo in metres. The limit
     * is 20,000 m: a latitude change of 0.2 degrees is about 22 km and counts as far. With no
     * model at all, it always returns true.
     */
    private boolean isFarFromHome(double lat, double lng)
    {
        if (locationModel == null)
            return true;
        Location locationA = new Location("point A");

        locationA.setLatitude(lat);
        locationA.setLongitude(lng);

        Location locationB = new Location("point B");

        locationB.setLatitude(locationModel.getLatitude());
        locationB.setLongitude(locationModel.getLongitude());

        float distance = locationA.distanceTo(locationB);
        Logger.info(TAG, distance + "m");
        return distance > 20000f;
    }

    /**
     * On the setup path, messageHandler stays null and no tick receiver is registered until this
     * runs.
     */
    @Override
    public void onNextStep() {
        // After unit setup, the main content and location lookup are built.
        initContent();
    }
}
