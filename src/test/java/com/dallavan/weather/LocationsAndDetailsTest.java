/*
 * Robolectric UI tests for the weather app that run against a stub forecast server, which is
 * started before each test and stopped after it. The tests cover searching for and saving a place,
 * how the manager list maps to pager pages, deleting places, the fields on the hourly and daily
 * detail screens, and how earlier hours are merged into today's list. Each test calls start()
 * before any helper, because the helpers read the activity that start() stores. The helpers find
 * the screen in front, find the pager's pages, and scroll rows into view before reading or
 * clicking them.
 */
package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.stubserver.ForecastServer;
import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.notification.WeatherHelper;
import com.dallavan.weather.ui.DailyDetailsFragment;
import com.dallavan.weather.ui.HourlyDetailsFragment;
import com.dallavan.weather.ui.ManagerLocationFragment;
import com.dallavan.weather.ui.SearchLocationFragment;
import com.dallavan.weather.ui.WeatherFragment;
import com.weatherteam.dailyweather.forecast.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import weatherlib.core.data.utils.WeatherDataUtils;

/** Saved locations, location search and the detail screens. */
@RunWith(RobolectricTestRunner.class)
public class LocationsAndDetailsTest {
    /**
     * A fresh server for each test, from startServer until stopServer.
     */
    private ForecastServer server;
    private final AppHost host = new AppHost();
    /**
     * Assigned only in start(), so a helper called before it would dereference null.
     */
    private FragmentActivity activity;

    @Before
    public void startServer() throws Exception {
        server = Launcher.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // ---- the manager in the drawer, its search and the pager ----

    @Test
    public void searchFindsOrFallsBackAndThePickIsSavedShownAsAPageAndDeleted() throws Exception {
        start();
        ManagerLocationFragment manager = openManager();
        manager.getView().findViewById(R.id.btn_add).performClick();
        // The add button opens the search screen on top of the manager.
        assertTrue(host.runUntil(() -> front() instanceof SearchLocationFragment, 5000));
        SearchLocationFragment search = (SearchLocationFragment) front();
        submit(search, "Ro");
        assertEquals(Arrays.asList("Rome, Italy"), rowsOf(search));
        // No name matches "Vietnam": the fallback search lists the country's places.
        submit(search, "Vietnam");
        assertEquals(Arrays.asList("Hanoi, Vietnam", "Ho Chi Minh City, Vietnam"), rowsOf(search));
        // The current network is saved so that it can be restored once the offline case is
        // checked; setting it to null makes the app see no connection.
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((SearchView) search.getView().findViewById(R.id.search_view)).setQuery("Paris", true);
        host.step();
        // Offline, the query only shows a toast, and the earlier results stay listed.
        assertEquals(host.app.getString(R.string.network_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Hanoi, Vietnam", "Ho Chi Minh City, Vietnam"), rowsOf(search));
        // Restored so that the pick below can fetch its weather.
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Taken before the click so that the listener key can be bounded from below.
        long from = System.currentTimeMillis();
        click(list(search, R.id.rv_location), 1);
        assertTrue(host.runUntil(() -> front() == manager, 5000));
        assertEquals(Arrays.asList("Ho Chi Minh City, Vietnam"), rowsOf(manager));
        // savedKeys reads the stored list, so this checks what was persisted and not just what the
        // screen shows.
        assertEquals(Arrays.asList("353981"), savedKeys());
        // The saved page's listener key is the moment of the pick, in milliseconds.
        long key = Long.parseLong(WeatherHelper.loadLocationList(host.app).get(0).getId());
        assertTrue(key >= from && key <= System.currentTimeMillis());
        // Two pages: home plus the one saved place.
        assertEquals(2, pager().getAdapter().getCount());

        // Manager row 0 is pager item 1, because the home page takes item 0.
        click(list(manager, R.id.rv_location), 0);
        assertTrue(host.runUntil(() -> !manager.isAdded() && pager().getCurrentItem() == 1, 5000));
        WeatherFragment page = page("353981");
        File current = new File(WeatherDataUtils.getCacheDirectory(host.app), "353981_current.json");
        // Waits for both the cached answer on disk and the rendered temperature, allowing up to 10
        // seconds because of the network round trip.
        assertTrue(host.runUntil(() -> current.exists() && text(page.getView(), R.id.text_temperature).length() > 0, 10000));
        // The screen shows the temperature cast to int, which truncates toward zero: 21.7 shows
        // "21" and -3.6 shows "-3".
        double temperature = AppHost.metric(((JSONArray) host.cached("353981_current.json")).getJSONObject(0), "Temperature");
        assertEquals(String.valueOf((int) temperature), text(page.getView(), R.id.text_temperature));

        ManagerLocationFragment again = openManager();
        // The home row returns the pager to item 0 and closes the manager.
        again.getView().findViewById(R.id.layout_home).performClick();
        assertTrue(host.runUntil(() -> !again.isAdded() && pager().getCurrentItem() == 0, 5000));

        ManagerLocationFragment third = openManager();
        delete(third, 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The condition never holds, so this just lets a full second run for the asynchronous
        // deletion.
        host.runUntil(() -> false, 1000);
        assertEquals(0, rowsOf(third).size());
        assertEquals(0, savedKeys().size());
        assertEquals(1, pager().getAdapter().getCount());
        // Deleting a place also removes every cache file that starts with its key.
        assertTrue(WeatherDataUtils.getCacheDirectory(host.app).list((dir, name) -> name.startsWith("353981_")).length == 0);
    }

    /** Positions on the pager are the manager's plus one (home); a saved key is ignored; stale and out-of-range positions do nothing. */
    @Test
    public void managerPositionsDuplicateKeyAndOutOfRangePositions() throws Exception {
        // The saved list is written before start() so that the app loads two places when it
        // launches.
        try (FileWriter out = new FileWriter(new File(host.app.getFilesDir(), "location_list.json"))) {
            out.write("[{\"location_key\":\"328328\",\"location_address\":\"London, United Kingdom\",\"location_listener_key\":\"1\"},"
                    + "{\"location_key\":\"226396\",\"location_address\":\"Tokyo, Japan\",\"location_listener_key\":\"2\"}]");
        }
        start();
        // Three pages: home plus the two saved places.
        assertEquals(3, pager().getAdapter().getCount());
        ManagerLocationFragment manager = openManager();
        assertEquals(Arrays.asList("London, United Kingdom", "Tokyo, Japan"), rowsOf(manager));
        // Row 1 (Tokyo) maps to pager item 2.
        click(list(manager, R.id.rv_location), 1);
        assertTrue(host.runUntil(() -> pager().getCurrentItem() == 2, 5000));

        manager = openManager();
        // Picking London again, whose key is already saved, leaves both the list and the pager
        // unchanged.
        addThroughSearch(manager, "London");
        assertEquals(Arrays.asList("London, United Kingdom", "Tokyo, Japan"), rowsOf(manager));
        assertEquals(Arrays.asList("328328", "226396"), savedKeys());
        assertEquals(3, pager().getAdapter().getCount());

        // Delete tapped twice on the shown page's row: the second dialog's position is stale once the first is confirmed.
        AlertDialog first = delete(manager, 1);
        AlertDialog second = delete(manager, 1);
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> false, 1000);
        assertEquals(Arrays.asList("328328"), savedKeys());
        assertEquals(2, pager().getAdapter().getCount());
        // The pager moves to London's page, and the title follows it.
        assertEquals(1, pager().getCurrentItem());
        assertEquals("London, United Kingdom", text(activity, R.id.text_location));

        WeatherFragment home = page(null);
        // -1 and the item count lie just outside the valid range 0 to count-1, so neither tap
        // opens the hourly screen.
        home.onItemClick(-1);
        home.onItemClick(list(home, R.id.rv_daily).getAdapter().getItemCount());
        host.step();
        assertFalse(front() instanceof HourlyDetailsFragment);
    }

    // ---- the detail screens of a page ----

    @Test
    public void detailScreensListEveryFieldAndTodaysHours() throws Exception {
        // Read before start() so that the dates shown later fall between this time and the end of
        // the test.
        long from = System.currentTimeMillis();
        // A saved place whose weather never arrives.
        try (FileWriter out = new FileWriter(new File(host.app.getFilesDir(), "location_list.json"))) {
            out.write("[{\"location_key\":\"1\",\"location_address\":\"Nowhere\",\"location_listener_key\":\"1\"}]");
        }
        start();
        // The flag is set before any detail screen is opened, so both screens render with it.
        SettingsStore.getInstance().putBoolean("is_mm_unit", true);
        WeatherFragment home = page(null);
        home.getView().findViewById(R.id.next_24_hours).performClick();
        RecyclerView hours = opened(HourlyDetailsFragment.class, 24);
        // Metric units: whole degrees, km and km/h with the fraction dropped, mm as sent.
        JSONObject hour = ((JSONArray) host.cached("home_hourly.json")).getJSONObject(1);
        // The row's first visible text is skipped, and the next twelve are compared one for one.
        // For example, a dew point of 12.8 reads "Dew point: 12", while precipitation is printed
        // as a double, so 0.0 reads "0.0 mm".
        assertEquals(Arrays.asList((int) AppHost.metric(hour, "Temperature") + "°C", hour.getString("IconPhrase"),
                "Precipitation: " + AppHost.metric(hour, "TotalLiquid") + " mm", "Humidity: " + hour.getInt("RelativeHumidity") + "%",
                "Dew point: " + (int) AppHost.metric(hour, "DewPoint"),
                "Visibility: " + (int) AppHost.metric(hour, "Visibility") + " km",
                "Wind speed: " + (int) AppHost.metric(hour, "Wind", "Speed") + " km/h",
                "Wind direction: " + hour.getJSONObject("Wind").getJSONObject("Direction").getString("English"),
                "UV index: " + hour.getInt("UVIndex"), "Cloud cover: " + hour.getInt("CloudCover") + "%",
                "Chance of rain: " + hour.getInt("RainProbability") + "%", "Chance of snow: " + hour.getInt("SnowProbability") + "%"),
                AppHost.visibleTexts(row(hours, 1)).subList(1, 13));
        assertAdRow(row(hours, 0));
        back();

        home.getView().findViewById(R.id.next_10_days).performClick();
        // The daily screen reuses the rv_hourly id and fills five rows.
        RecyclerView days = opened(DailyDetailsFragment.class, 5);
        JSONObject day = ((JSONObject) host.cached("home_daily.json")).getJSONArray("DailyForecasts").getJSONObject(1);
        List<String> texts = AppHost.visibleTexts(row(days, 1));
        // containsAll ignores order and any extra texts. For example, a minimum of 8.4 and a
        // maximum of 15.9 give "8° ~ 15° ", including the trailing space.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList((int) AppHost.metric(day, "Temperature", "Minimum") + "° ~ "
                        + (int) AppHost.metric(day, "Temperature", "Maximum") + "° ",
                "Precipitation: " + AppHost.metric(day, "Day", "TotalLiquid") + " mm",
                "Wind speed: " + (int) AppHost.metric(day, "Day", "Wind", "Speed") + " km/h",
                "Cloud cover: " + day.getJSONObject("Day").getInt("CloudCover") + "%")));
        assertAdRow(row(days, 0));
        back();

        // Tapping the first daily row opens today's hours.
        click(list(home, R.id.rv_daily), 0);
        RecyclerView today = opened(HourlyDetailsFragment.class, 24);
        // Every dd/MM date from the test's start to now, in Paris time, is accepted, so a test
        // that crosses midnight still passes.
        List<String> dates = AppHost.shownBetween(from, System.currentTimeMillis(), ZoneId.of("Europe/Paris"), "dd/MM");
        String first = text(row(today, 0), R.id.text_date_time), last = text(row(today, 23), R.id.text_date_time);
        // The first row reads "00:00 (dd/MM…", so characters 7 to 12 hold the date. The last row
        // must carry the same suffix after "23:00 ", which means all 24 rows fall on one day.
        assertTrue(first, first.startsWith("00:00 (") && dates.contains(first.substring(7, 12)));
        assertEquals("23:00 " + first.substring(6), last);
        back();

        // Its headers, tapped before the current weather has come, still open the two screens.
        pager().setCurrentItem(1);
        host.step();
        page("1").getView().findViewById(R.id.next_10_days).performClick();
        assertTrue(host.runUntil(() -> front() instanceof DailyDetailsFragment, 5000));
        back();
        page("1").getView().findViewById(R.id.next_24_hours).performClick();
        assertTrue(host.runUntil(() -> front() instanceof HourlyDetailsFragment, 5000));
    }

    /** Today's earlier hours go before its forecast hours; the last one is dropped when it is the first shown hour. */
    @Test
    public void pastHoursGoFirstWithoutTheOverlappingHour() throws Exception {
        start();
        // With the 24-hour format, the first five characters of each row are HH:mm, which is what
        // times() reads.
        SettingsStore.getInstance().putBoolean("is_24h_format", true);
        click(list(page(null), R.id.rv_daily), 0);
        RecyclerView rows = opened(HourlyDetailsFragment.class, 24);
        HourlyDetailsFragment today = (HourlyDetailsFragment) front();
        // Today's list begins at the day's midnight, which the daily answer gives.
        long midnight = ((JSONObject) host.cached("home_daily.json")).getJSONArray("DailyForecasts").getJSONObject(0).getLong("EpochDate");
        // The formatter takes the offset of the current observation's local time, so the formatted
        // past hours match the clock shown in the rows.
        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm")
                .withZone(OffsetDateTime.parse(((JSONArray) host.cached("home_current.json")).getJSONObject(0).getString("LocalObservationDateTime")).getOffset());
        List<String> shown = times(rows);

        // Both midnight-3600 and midnight are passed. Midnight duplicates the first shown row and
        // is dropped, so exactly one time is prepended, for example "23:00" in front of "00:00".
        today.onPastHourlyForecastsLoaded(hours(midnight - 3600, midnight), null);
        host.step();
        List<String> expected = new ArrayList<>(shown);
        expected.add(0, hhmm.format(Instant.ofEpochSecond(midnight - 3600)));
        assertEquals(expected, times(rows));

        // A second call prepends its hour in front of the earlier one instead of replacing it,
        // giving, for example, "22:00", "23:00", "00:00", and so on.
        today.onPastHourlyForecastsLoaded(hours(midnight - 7200), null);
        host.step();
        expected.add(0, hhmm.format(Instant.ofEpochSecond(midnight - 7200)));
        assertEquals(expected, times(rows));
    }

    // ---- helpers ----

    private void start() {
        // The device location is set before start() so that the launch picks it up.
        host.setLocation(48.8566, 2.3522);
        // The setup callback is empty, and startApp's result must be true.
        assertTrue(host.startApp(setup -> { }));
        activity = (FragmentActivity) host.top();
        // The location fixes that the start asked for are all delivered before the user goes on.
        for (int i = 0; i < 30; i++) host.step();
    }

    private Fragment front() {
        // The last fragment the activity's manager lists is treated as the front screen; an empty
        // list would throw.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.view_pager);
    }

    /** The pager's page of the location key (null: home). */
    private WeatherFragment page(String key) {
        // The home page has no location_key argument, so getString gives null, and Objects.equals
        // matches it when key is null.
        Predicate<Fragment> match = f -> f instanceof WeatherFragment && Objects.equals(key, f.getArguments().getString("location_key"));
        // The pages are children of the activity's first fragment. get() throws when no page has
        // the key.
        return (WeatherFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().stream().filter(match).findFirst().get();
    }

    private ManagerLocationFragment openManager() {
        // The drawer entry opens the manager on top of the current screen.
        activity.findViewById(R.id.nav_manager_location).performClick();
        assertTrue(host.runUntil(() -> front() instanceof ManagerLocationFragment, 5000));
        return (ManagerLocationFragment) front();
    }

    private void addThroughSearch(ManagerLocationFragment manager, String query) {
        manager.getView().findViewById(R.id.btn_add).performClick();
        assertTrue(host.runUntil(() -> front() instanceof SearchLocationFragment, 5000));
        SearchLocationFragment search = (SearchLocationFragment) front();
        submit(search, query);
        // The first result row is picked, whatever the query returned.
        click(list(search, R.id.rv_location), 0);
        assertTrue(host.runUntil(() -> front() == manager, 5000));
    }

    private void submit(SearchLocationFragment search, String query) {
        RecyclerView rows = list(search, R.id.rv_location);
        List<String> before = AppHost.visibleTexts(rows);
        ((SearchView) search.getView().findViewById(R.id.search_view)).setQuery(query, true);
        // Waits until the visible rows differ from before, so a query that returns the same rows
        // again would time out and fail this assertion.
        assertTrue(host.runUntil(() -> !AppHost.visibleTexts(rows).equals(before), 10000));
        // A further half second lets late updates settle before the rows are read.
        host.runUntil(() -> false, 500);
    }

    private AlertDialog delete(ManagerLocationFragment manager, int position) {
        // Only opens the confirmation dialog; the caller decides whether to confirm it.
        row(list(manager, R.id.rv_location), position).findViewById(R.id.btn_delete).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private <T extends Fragment> RecyclerView opened(Class<T> screen, int count) {
        // Waits first for the screen, then for its row count, because the rows load after the
        // screen appears.
        assertTrue(host.runUntil(() -> screen.isInstance(front()), 5000));
        RecyclerView rows = list(front(), R.id.rv_hourly);
        assertTrue(host.runUntil(() -> rows.getAdapter().getItemCount() == count, 10000));
        return rows;
    }

    private void back() {
        activity.onBackPressed();
        // One step lets the back navigation take effect before the next lookup.
        host.step();
    }

    private static void assertAdRow(View row) {
        // An ad row counts when its ad view is visible and its headline is not empty.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ad_view).getVisibility());
        assertTrue(text(row, R.id.ad_headline).length() > 0);
    }

    private List<String> savedKeys() {
        return WeatherHelper.loadLocationList(host.app).stream().map(LocationModel::getLocationKey).collect(Collectors.toList());
    }

    private static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private List<String> rowsOf(Fragment fragment) {
        // Stepping first lets pending adapter changes show before the rows are read.
        host.step();
        RecyclerView rows = list(fragment, R.id.rv_location);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) names.add(text(row(rows, i), R.id.text_location));
        return names;
    }

    private List<String> times(RecyclerView rows) {
        List<String> times = new ArrayList<>();
        // Keeps only the leading HH:mm of each row's time text.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) times.add(text(row(rows, i), R.id.text_date_time).substring(0, 5));
        return times;
    }

    private View row(RecyclerView rows, int position) {
        // A view holder exists only for a position that has been laid out, so the row is scrolled
        // into view first; otherwise findViewHolderForAdapterPosition would return null.
        rows.scrollToPosition(position);
        host.step();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(RecyclerView rows, int position) {
        row(rows, position).performClick();
        // Stepping after the click lets the navigation or update it triggers take place.
        host.step();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds hours that have nothing set except their time, enough for the merge to order and
     * deduplicate them.
     */
    private static List<HourlyForecast> hours(long... epochSeconds) {
        List<HourlyForecast> list = new ArrayList<>();
        for (long time : epochSeconds) {
            HourlyForecast hour = new HourlyForecast();
            hour.time = time;
            list.add(hour);
        }
        return list;
    }
}
