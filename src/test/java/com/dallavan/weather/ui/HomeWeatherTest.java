/*
 * Robolectric tests that drive the weather app through AppHost, which starts its activities and
 * services, feeds location fixes and runs the main looper, while Launcher starts a local forecast
 * server. Most tests call startAt first, launch the app through the splash and unit setup pages,
 * and then compare the saved settings and the shown views with the JSON the app cached. The tests
 * expect each coordinate to save the matching key below, and London whenever the home comes from
 * the IP lookup instead of a fix. freshProcess resets MainActivity's statics before each test, and
 * stopServers stops whichever servers the test started.
 */
package com.dallavan.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.stubserver.ForecastServer;
import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.notification.WeatherHelper;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.AppHost;
import com.dallavan.weather.Launcher;
import com.github.mikephil.charting.charts.LineChart;
import com.sun.net.httpserver.HttpServer;
import com.weatherteam.dailyweather.forecast.R;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import app.weather.common.utils.WeatherUtils;
import weatherlib.core.data.utils.WeatherDataUtils;

/** Start and first-run setup, home location, the home page, refresh and WeatherService. */
@RunWith(RobolectricTestRunner.class)
public class HomeWeatherTest {
    /**
     * Location keys the tests expect the home lookup to save for the Paris, London and Berlin
     * coordinates. LONDON is also the expected result whenever no usable fix exists.
     */
    private static final String PARIS = "623", LONDON = "328328", BERLIN = "178087";
    /**
     * Set by startAt or by the test itself; homeKey reads it, so it must be set before the first
     * poll.
     */
    private SettingsStore prefs;
    private ForecastServer server;
    /**
     * Started only by the malformed IP answer test, so it stays null in every other test.
     */
    private HttpServer ipOnly;
    /**
     * Volatile because the HttpServer handler thread reads it while the test thread replaces it
     * between lookups.
     */
    private volatile String ipAnswer;

    /** As a new process: the settings store and the activity's statics of an earlier test are gone. */
    @Before
    public void freshProcess() {
        MainActivity.messageHandler = null;
        MainActivity.isActivityStarted = false;
    }

    @After
    public void stopServers() {
        // Either server may be null, because startAt starts only the forecast server and one test
        // starts only ipOnly.
        if (server != null) server.stop();
        if (ipOnly != null) ipOnly.stop(0);
    }

    /**
     * The settings store is fetched and the server started before the fix is set. setLocation
     * switches both providers on and delivers the first fix, so the app finds a location as soon
     * as it asks.
     */
    private AppHost startAt(double lat, double lon) throws Exception {
        prefs = SettingsStore.getInstance();
        server = Launcher.startServer();
        AppHost host = new AppHost();
        host.setLocation(lat, lon);
        return host;
    }

    /**
     * Parses the saved home under "home_location_model" and returns its key. Any exception while
     * reading or parsing gives null, so polling lambdas can compare it with equals without
     * catching anything.
     */
    private String homeKey() {
        try {
            return WeatherHelper.locationFromJson(prefs.getString("home_location_model", null)).getLocationKey();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Treats the switch as a ViewGroup whose children are its options and clicks the child at
     * position. In these tests, position 1 of switch_temperature selects °F and position 0 of
     * switch_time_format shows the am/pm label.
     */
    private static void tap(View toggleSwitch, int position) {
        ((ViewGroup) toggleSwitch).getChildAt(position).performClick();
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, or with a NullPointerException
     * if the page has no such view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Pulls the page with the saved home and its 60-second window cleared, so that a new lookup must save it. */
    private void lookUpHome(AppHost host, String key) throws Exception {
        // A zero stamp puts the last lookup well outside the 60-second window, and the null model
        // means homeKey stays null until the new lookup saves a key.
        prefs.putLong("last_time_get_home_location", 0L);
        prefs.putString("home_location_model", null);
        pullUntilHome(host, key);
    }

    /**
     * Waits for both the saved key and the shown page, because the key can be saved before the
     * page has finished redrawing.
     */
    private void pullUntilHome(AppHost host, String key) throws Exception {
        AppHost.pull(host.top());
        assertTrue(host.runUntil(() -> key.equals(homeKey()) && AppHost.homeShown(host.top()), 20000));
    }

    /**
     * A null key with index 0 names the home's current-weather cache file; the service test waits
     * for this file to appear.
     */
    private File homeCurrent(Context context) {
        return WeatherDataUtils.cacheFile(context, null, 0, "current");
    }

    /** The raw current weather of home as the server sent it. */
    private static JSONObject rawCurrent(AppHost host) throws Exception {
        // home_current.json holds a JSON array, and the first element is the current observation.
        return ((JSONArray) host.cached("home_current.json")).getJSONObject(0);
    }

    /**
     * Uses the fixed offset of the observation time rather than the device zone, so the expected
     * clock matches the place's local time.
     */
    private static ZoneId zoneOf(JSONObject current) throws Exception {
        return OffsetDateTime.parse(current.getString("LocalObservationDateTime")).getOffset();
    }

    /**
     * Off clears the active network, so the app sees no connection at all. On installs a connected
     * Wi-Fi network.
     */
    private static void setNetwork(Context context, boolean on) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** Launches the app and taps Next on the unit setup page. */
    private static void toMainPage(AppHost host) {
        // The service must be made bindable before launch, so that the app's bind call already
        // finds a binder.
        host.bindable(WeatherService.class);
        host.launch(SplashActivity.class);
        // The Next button appears only on the unit setup page, so this waits for first-run setup.
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.btn_next) != null, 20000));
        host.top().findViewById(R.id.btn_next).performClick();
        // A single step only lets the click's started activities run; callers then do their own
        // waiting.
        host.step();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static AlertDialog latestDialog() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void firstRunShowsUnitSetupOnceAndBackThereClosesTheApp() throws Exception {
        // Back on the setup page finishes it, so startApp below meets the setup page again and its
        // callback sets °F and the 12-hour clock.
        AppHost host = startAt(48.8566, 2.3522);
        host.bindable(WeatherService.class);
        host.launch(SplashActivity.class);
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.btn_next) != null, 20000));
        Activity setup = host.top();
        setup.onBackPressed();
        host.step();
        assertTrue(setup.isFinishing());

        // The callback runs only if the setup page shows, so the °F check below also proves the
        // page came back after Back.
        assertTrue(host.startApp(page -> {
            tap(page.findViewById(R.id.switch_temperature), 1);
            tap(page.findViewById(R.id.switch_time_format), 0);
        }));
        Activity main = host.top();
        assertEquals(main.getString(R.string._doF), text(main, R.id.text_temp_unit));
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_am_pm).getVisibility());

        // After main is finished and the app relaunched from the splash, the setup page must be
        // skipped and the °F choice must remain.
        main.finish();
        host.step();
        host.launch(SplashActivity.class);
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity && AppHost.homeShown(host.top()), 30000));
        assertNull(host.top().findViewById(R.id.btn_next));
        assertEquals(main.getString(R.string._doF), text(host.top(), R.id.text_temp_unit));
    }

    @Test
    public void reopeningWithinAMinuteKeepsTheSavedHomeAndItsWeather() throws Exception {
        AppHost host = startAt(51.5074, -0.1278);
        assertTrue(host.startApp(page -> { }));
        assertEquals(LONDON, homeKey());
        String temperature = text(host.top(), R.id.text_temperature), weather = text(host.top(), R.id.text_weather);
        host.top().finish();
        host.step();

        // The relaunch happens within a minute of the first lookup, so the saved home and its
        // shown weather must stay unchanged.
        host.launch(SplashActivity.class);
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity && AppHost.homeShown(host.top()), 30000));
        // Waits up to 3 s for a change that must not happen and ignores the result; the assert
        // that follows proves the key stayed LONDON.
        host.runUntil(() -> !LONDON.equals(homeKey()), 3000);
        assertEquals(LONDON, homeKey());
        assertEquals(temperature, text(host.top(), R.id.text_temperature));
        assertEquals(weather, text(host.top(), R.id.text_weather));
    }

    @Test
    public void aFixBeforeTheServiceIsBoundLoadsTheHome() throws Exception {
        AppHost host = startAt(51.5074, -0.1278);
        // Binding WeatherService now fails, so the home must load from the fix without the
        // service.
        shadowOf(host.app).declareComponentUnbindable(new ComponentName(host.app, WeatherService.class));
        host.launch(SplashActivity.class);
        assertTrue(host.runUntil(() -> host.top().findViewById(R.id.btn_next) != null, 20000));
        host.top().findViewById(R.id.btn_next).performClick();
        assertTrue(host.runUntil(() -> LONDON.equals(homeKey()) && AppHost.homeShown(host.top()), 20000));
    }

    @Test
    public void homeLocationComesFromTheFixOrElseFromTheIpLookup() throws Exception {
        // No setLocation call here: the providers are enabled below but never receive a fix, so
        // the first home comes from the IP lookup (London).
        server = Launcher.startServer();
        prefs = SettingsStore.getInstance();
        AppHost host = new AppHost();
        LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(host.startApp(page -> { }));
        assertEquals(LONDON, homeKey());
        assertEquals("London, United Kingdom", text(host.top(), R.id.text_location));

        // A Paris fix now exists, so a fresh lookup must save PARIS.
        host.setLocation(48.8566, 2.3522);
        lookUpHome(host, PARIS);
        // With fine location denied, the lookup falls back to the IP answer, and again with the
        // permission granted but both providers off.
        shadowOf(host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lookUpHome(host, LONDON);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        lookUpHome(host, LONDON);
    }

    @Test
    public void homePageShowsTheDeliveredWeather() throws Exception {
        AppHost host = startAt(52.52, 13.405);
        // from and to bracket the moment the page first showed, so the shown time must be one of
        // the clock readings inside that window.
        long from = System.currentTimeMillis();
        assertTrue(host.startApp(page -> { }));
        Activity main = host.top();
        String shownTime = text(main, R.id.text_time);
        long to = System.currentTimeMillis();
        JSONObject current = rawCurrent(host);
        JSONArray hourly = (JSONArray) host.cached("home_hourly.json");
        assertEquals(BERLIN, homeKey());

        // Metric units as the setup page leaves them: whole degrees, km, km/h and mb, the fraction dropped.
        assertEquals(String.valueOf((int) AppHost.metric(current, "Temperature")), text(main, R.id.text_temperature));
        assertEquals(main.getString(R.string._doC), text(main, R.id.text_temp_unit));
        // The max and min labels come from the past 24-hour range, cut to whole degrees and
        // followed by "°".
        JSONObject range = current.getJSONObject("TemperatureSummary").getJSONObject("Past24HourRange");
        assertEquals((int) AppHost.metric(range, "Maximum") + "°", text(main, R.id.text_temp_max));
        assertEquals((int) AppHost.metric(range, "Minimum") + "°", text(main, R.id.text_temp_min));
        assertEquals(current.getString("WeatherText"), text(main, R.id.text_weather));
        // The icon is compared by the resource id its drawable was created from, as chosen by
        // WeatherUtils for the icon number.
        assertEquals(WeatherUtils.getWeatherIcon(main, current.getInt("WeatherIcon"), false),
                shadowOf(((ImageView) main.findViewById(R.id.icon_weather)).getDrawable()).getCreatedFromResId());
        // Only the end is compared, so any label before the direction is not checked. For example,
        // direction "NW" and speed 11.1 must end the text as "NW, 11 km/h".
        assertTrue(text(main, R.id.text_wind).endsWith(current.getJSONObject("Wind").getJSONObject("Direction").getString("English")
                + ", " + (int) AppHost.metric(current, "Wind", "Speed") + " km/h"));
        assertEquals(current.getInt("RelativeHumidity") + "%", text(main, R.id.text_humidity));
        assertEquals((int) AppHost.metric(current, "Visibility") + " km", text(main, R.id.text_visibility));
        assertEquals(current.getInt("CloudCover") + "%", text(main, R.id.text_cloud_cover));
        assertEquals(String.valueOf(current.getInt("UVIndex")), text(main, R.id.text_uv_index));
        assertEquals((int) AppHost.metric(current, "Pressure") + "mb", text(main, R.id.text_pressure));
        assertEquals((int) AppHost.metric(current, "DewPoint") + main.getString(R.string._doC), text(main, R.id.text_dew_point));
        // shownBetween lists every HH:mm reading from `from` to `to`, so the check still passes if
        // a minute rolls over while the app starts.
        assertTrue(shownTime, AppHost.shownBetween(from, to, zoneOf(current), "HH:mm").contains(shownTime));

        RecyclerView rvHourly = main.findViewById(R.id.rv_hourly);
        // Both lists must show exactly one row per entry in the cached hourly array and the cached
        // DailyForecasts.
        assertEquals(hourly.length(), rvHourly.getAdapter().getItemCount());
        assertEquals(((JSONObject) host.cached("home_daily.json")).getJSONArray("DailyForecasts").length(),
                ((RecyclerView) main.findViewById(R.id.rv_daily)).getAdapter().getItemCount());
        // The first point of the hourly chart is the first hour's metric temperature cut to a
        // whole number, compared with zero tolerance.
        assertEquals((int) AppHost.metric(hourly.getJSONObject(0), "Temperature"),
                ((LineChart) main.findViewById(R.id.chart_hourly)).getLineData().getDataSets().get(0).getEntryForIndex(0).getY(), 0f);
        // The daily chart must hold exactly two data sets.
        assertEquals(2, ((LineChart) main.findViewById(R.id.chart_daily)).getLineData().getDataSets().size());
        // The wallpaper is the resource that WeatherHelper picks for the current icon number.
        assertEquals(WeatherHelper.getBackgroundResource(current.getInt("WeatherIcon")),
                shadowOf(((ImageView) main.findViewById(R.id.iv_wallpaper)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pullToRefreshUnitToggleAndMinuteTicksRedrawThePage() throws Exception {
        AppHost host = startAt(48.8566, 2.3522);
        assertTrue(host.startApp(page -> { }));
        Activity main = host.top();
        // Available because startApp made the service bindable and so stored its controller in the
        // host.
        WeatherService service = host.service(WeatherService.class);

        ((TextView) main.findViewById(R.id.text_weather)).setText("");
        // Clearing the weather text means homeShown can turn true again only after the refresh
        // redraws the page.
        AppHost.pull(main);
        assertTrue(host.runUntil(() -> AppHost.homeShown(main), 20000));

        RecyclerView rvHourly = main.findViewById(R.id.rv_hourly);
        String celsius = text(main, R.id.text_temperature);
        // The first child of the hourly list is the row that the Fahrenheit check reads again
        // below.
        String hourCelsius = ((TextView) rvHourly.getChildAt(0).findViewById(R.id.text_temperature)).getText().toString();
        tap(main.findViewById(R.id.switch_temperature), 1);
        host.step();
        // The page, its next hour, its chart and the ongoing notification all turn to the new unit.
        String fahrenheit = text(main, R.id.text_temperature);
        String hourFahrenheit = ((TextView) rvHourly.getChildAt(0).findViewById(R.id.text_temperature)).getText().toString();
        assertNotEquals(celsius, fahrenheit);
        assertNotEquals(hourCelsius, hourFahrenheit);
        assertEquals(main.getString(R.string._doF), text(main, R.id.text_temp_unit));
        // The chart's first value as an int plus "°" must equal the first hourly row, which shows
        // the chart was redrawn in the new unit.
        assertEquals(hourFahrenheit, (int) ((LineChart) main.findViewById(R.id.chart_hourly)).getLineData()
                .getDataSets().get(0).getEntryForIndex(0).getY() + "°");
        // The foreground notification's small icon is the drawable "f" plus the absolute
        // temperature, or "ft" plus it when the value is negative. For example, 41 gives f41 and
        // -3 gives ft3.
        int t = Integer.parseInt(fahrenheit);
        assertEquals(main.getResources().getIdentifier((t < 0 ? "ft" : "f") + Math.abs(t), "drawable", main.getPackageName()),
                shadowOf(service).getLastForegroundNotification().getSmallIcon().getResId());

        ((TextView) main.findViewById(R.id.text_time)).setText("");
        // Taken after the clock text is cleared, so the text below can only come from the tick.
        long from = System.currentTimeMillis();
        // The system sends this once a minute; here it is sent by hand and delivered by the
        // following step.
        host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        host.step();
        String shownTime = text(main, R.id.text_time);
        assertTrue(shownTime, AppHost.shownBetween(from, System.currentTimeMillis(), zoneOf(rawCurrent(host)), "HH:mm").contains(shownTime));
    }

    @Test
    public void withoutNetworkTheDialogLeadsToWifiSettingsOrTheIpLookup() throws Exception {
        AppHost host = startAt(48.8566, 2.3522);
        // The network is off before launch, so the first load meets no connection.
        setNetwork(host.app, false);
        toMainPage(host);
        assertTrue(host.runUntil(() -> latestDialog() != null && latestDialog().isShowing(), 10000));
        AlertDialog dialog = latestDialog();
        assertEquals(host.app.getString(R.string.msg_network_not_found), message(dialog));
        // The Wi-Fi settings intent names no component of the app, so AppHost records it in
        // otherIntents instead of starting it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, host.otherIntents.get(host.otherIntents.size() - 1).getAction());

        // Pulling while still offline must raise a new dialog, not reuse the old one.
        AppHost.pull(host.top());
        host.step();
        assertNotEquals(dialog, latestDialog());
        // The network is back before the negative button is clicked, so the IP lookup that follows
        // can succeed and save London although a Paris fix exists.
        setNetwork(host.app, true);
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(host.runUntil(() -> LONDON.equals(homeKey()) && AppHost.homeShown(host.top()), 20000));

        setNetwork(host.app, false);
        // An offline reload through the service is reported with a toast rather than a dialog.
        host.app.startService(new Intent(host.app, WeatherService.class).setAction(WeatherService.ACTION_RELOAD_DATA));
        host.step();
        assertEquals(host.app.getString(R.string.network_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void malformedIpAnswerLoadsNothingAndAFailedLookupShowsNoData() throws Exception {
        // Port 0 picks a free loopback port; the proxy properties below send the app's plain HTTP
        // requests here.
        ipOnly = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ipOnly.createContext("/", exchange -> {
            // Only the /json path gets ipAnswer with status 200. Every other path, including all
            // weather requests, gets "{}" with status 400.
            byte[] body = (exchange.getRequestURI().getPath().equals("/json") ? ipAnswer : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/json") ? 200 : 400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        ipOnly.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(ipOnly.getAddress().getPort()));
        // An answer with no place in it: the lookup must fail and save nothing.
        ipAnswer = "{\"status\":\"fail\",\"message\":\"reserved range\"}";
        prefs = SettingsStore.getInstance();
        AppHost host = new AppHost();
        // Permissions are denied and no fix is set, so the home can only come from the IP answer.
        host.grantPermissions = false;
        toMainPage(host);
        // An answer without the place is a failed lookup: no data, and the loading view goes.
        assertTrue(host.runUntil(() -> latestDialog() != null && latestDialog().isShowing(), 10000));
        assertEquals(host.app.getString(R.string.msg_no_data), message(latestDialog()));
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(View.GONE, host.top().findViewById(R.id.layout_loading).getVisibility());
        assertNull(prefs.getString("home_location_model", null));
        assertNull(prefs.getString("cur_city_name", null));
        latestDialog().dismiss();

        // A successful answer saves the city name, but the weather requests still get 400, so the
        // no-data dialog shows again.
        ipAnswer = "{\"status\":\"success\",\"country\":\"France\",\"city\":\"Paris\",\"lat\":48.8566,\"lon\":2.3522}";
        AppHost.pull(host.top());
        assertTrue(host.runUntil(() -> latestDialog() != null && latestDialog().isShowing(), 10000));
        assertEquals(host.app.getString(R.string.msg_no_data), message(latestDialog()));
        assertEquals(View.GONE, host.top().findViewById(R.id.layout_loading).getVisibility());
        assertEquals("Paris", prefs.getString("cur_city_name", null));
    }

    @Test
    public void serviceActionsAndTheReloadAtMostEveryTwentyMinutes() throws Exception {
        AppHost host = startAt(48.8566, 2.3522);
        // Granted directly because the service is started here without any activity to request the
        // permission.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        File home = homeCurrent(host.app);
        host.app.startService(new Intent(host.app, WeatherService.class).setAction(WeatherService.ACTION_RELOAD_DATA));
        assertTrue(host.runUntil(() -> home.exists(), 20000));
        WeatherService service = host.service(WeatherService.class);
        // The reload must also put the service in the foreground with notification id 111.
        assertTrue(host.runUntil(() -> shadowOf(service).getLastForegroundNotificationId() == 111, 5000));

        // Registers the service's minute-tick receiver, so the broadcasts below reach the reload
        // check.
        host.app.startService(new Intent(host.app, WeatherService.class).setAction(WeatherService.ACTION_REGISTER_TIME_TICK_RECEIVER));
        host.step();
        // Deleting the cache file makes its return the sign that a reload happened.
        assertTrue(home.delete());
        // A last update 19 minutes ago is inside the 20-minute limit, so the tick must not reload.
        // The 2 s wait result is ignored and the assert checks that the file stays absent.
        prefs.putLong("last_time_update", System.currentTimeMillis() - 19 * 60000);
        host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        host.runUntil(() -> home.exists(), 2000);
        assertFalse(home.exists());
        // At exactly 20 minutes the limit is reached, so the next tick must reload and write the
        // file again.
        prefs.putLong("last_time_update", System.currentTimeMillis() - 20 * 60000);
        host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        assertTrue(host.runUntil(() -> home.exists(), 20000));

        // A LocationModel extra with the Berlin key and index 1 must load that location's daily
        // cache under the same key and index.
        host.app.startService(new Intent(host.app, WeatherService.class).setAction(WeatherService.ACTION_WEATHER_HOME)
                .putExtra("LocationModel", new LocationModel(BERLIN, "Berlin", "b", 1)));
        assertTrue(host.runUntil(() -> WeatherDataUtils.cacheFile(host.app, BERLIN, 1, "daily").exists(), 20000));

        prefs.putLong("last_time_update", 0L);
        host.app.startService(new Intent(host.app, WeatherService.class).setAction(WeatherService.ACTION_NOTIFY_WARNING));
        // The default of 1 means the value is 0 only once the service has written it; the update
        // stamp reset to 0 above must become positive, showing a reload ran.
        assertTrue(host.runUntil(() -> prefs.getLong("time_notify_warning", 1L) == 0L, 5000));
        assertTrue(prefs.getLong("last_time_update", 0L) > 0L);
    }

    @Test
    public void homeCacheOfSixtySecondsAndTheFarMoveCheck() throws Exception {
        AppHost host = startAt(48.8566, 2.3522);
        assertTrue(host.startApp(page -> { }));
        // A nearby fix with a pull: the lookup must write its stamp, which is kept to move it back
        // later.
        host.setLocation(48.90, 2.40);
        AppHost.pull(host.top());
        assertTrue(host.runUntil(() -> prefs.getLong("last_time_get_home_location", 0L) > 0L, 20000));
        long stamp = prefs.getLong("last_time_get_home_location", 0L);

        // A far move to Berlin within the 60-second window must still leave the home at PARIS; the
        // 3 s wait result is ignored.
        host.setLocation(52.52, 13.405);
        AppHost.pull(host.top());
        host.runUntil(() -> BERLIN.equals(homeKey()), 3000);
        assertEquals(PARIS, homeKey());

        // With the stamp a minute older, the pull must look up Berlin, and the stamp is expected
        // to stay at the value set here.
        prefs.putLong("last_time_get_home_location", stamp - 60000);
        pullUntilHome(host, BERLIN);
        assertEquals(stamp - 60000, prefs.getLong("last_time_get_home_location", 0L));
    }
}
