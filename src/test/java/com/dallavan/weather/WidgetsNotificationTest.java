/*
 * Robolectric tests for the widget and notification tabs, the four styles of the ongoing
 * notification, and the seven home-screen widget providers. start() saves Celsius and notification
 * style 0 before launching, so the first checks see a known state. Helpers place each provider
 * with the layout at the same index of the paired arrays. They turn notification RemoteViews into
 * real views and read widget views back through the shadow AppWidgetManager. Expected temperatures
 * come from the cached home JSON through AppHost.metric and are cut to whole degrees as the app
 * shows them. The last test starts nothing and feeds WeatherService's load callbacks directly.
 */
package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.stubserver.ForecastServer;
import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.SplashActivity;
import com.dallavan.weather.ui.WidgetGuideFragment;
import com.dallavan.weather.ui.WidgetNotificationFragment;
import com.dallavan.weather.ui.WidgetPickerFragment;
import com.dallavan.weather.ui.WidgetTabsFragment;
import com.dallavan.weather.widget.WeatherWidget4x1;
import com.dallavan.weather.widget.WeatherWidget4x2;
import com.dallavan.weather.widget.WeatherWidget4x4;
import com.dallavan.weather.widget.WeatherWidgetBg1;
import com.dallavan.weather.widget.WeatherWidgetBg2;
import com.dallavan.weather.widget.WeatherWidgetDaily;
import com.dallavan.weather.widget.WeatherWidgetHourly;
import com.google.android.material.tabs.TabLayout;
import com.weatherteam.dailyweather.forecast.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The ongoing weather notification in its four styles and the home-screen widgets. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsNotificationTest {
    /**
     * Index i here pairs with index i of LAYOUTS, and placed ids keep this order: 0 is 4x1, 2 is
     * 4x4, 5 is Daily and 6 is Hourly.
     */
    private static final Class<?>[] WIDGETS = {WeatherWidget4x1.class, WeatherWidget4x2.class, WeatherWidget4x4.class,
            WeatherWidgetBg1.class, WeatherWidgetBg2.class, WeatherWidgetDaily.class, WeatherWidgetHourly.class};
    private static final int[] LAYOUTS = {R.layout.weather_widget4x1, R.layout.weather_widget4x2,
            R.layout.weather_widget4x4, R.layout.weather_widget_bg_1, R.layout.weather_widget_bg_2,
            R.layout.weather_widget_daily, R.layout.weather_widget_hourly};
    /**
     * The same singleton the app reads, so values put here change what the app draws.
     */
    private final SettingsStore prefs = SettingsStore.getInstance();
    private final AppHost host = new AppHost();
    private ForecastServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private void start() throws Exception {
        // Fixed before launch so that degree checks are in Celsius and style 0 starts out checked,
        // whatever an earlier test left in the store.
        prefs.putBoolean("is_celsius_unit", true);
        prefs.putInt("notification_position", 0);
        server = Launcher.startServer();
        host.setLocation(48.8566, 2.3522);
        assertTrue(host.startApp(setup -> { }));
    }

    private <T extends Fragment> T shown(Class<T> cls, List<Fragment> fragments) {
        // First fragment of the given class in the list, or null; tests use null to show a page
        // has closed.
        for (Fragment f : fragments) if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    private <T extends Fragment> T shown(Class<T> cls) {
        return shown(cls, ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments());
    }

    /** The list of a widgets/notification tab, laid out so that its items exist. */
    private RecyclerView tabList(int tab, Class<? extends Fragment> cls) {
        WidgetTabsFragment tabs = shown(WidgetTabsFragment.class);
        ((TabLayout) tabs.getView().findViewById(R.id.tab_layout)).getTabAt(tab).select();
        host.step();
        RecyclerView list = shown(cls, tabs.getChildFragmentManager().getFragments()).getView().findViewById(R.id.rv_widgets);
        // The list is measured and laid out at a fixed 1080 by 4000 size. Without layout the
        // RecyclerView has no child views, and getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private Notification ongoing() {
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Both the ongoing flag and a content view are required, which leaves out any other
            // notification the app posts.
            if ((n.flags & Notification.FLAG_ONGOING_EVENT) != 0 && n.contentView != null) return n;
        }
        return null;
    }

    private View shownIn(Notification n, boolean expanded) {
        // The RemoteViews are inflated under a throwaway FrameLayout so that the real views can be
        // searched; expanded picks the big view, which is null for styles without one.
        return (expanded ? n.bigContentView : n.contentView).apply(host.app, new FrameLayout(host.app));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean updating(View root) {
        // A view counts as updating only while its spinner shows and its reload button is hidden.
        return root.findViewById(R.id.pb_loading).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.btn_reload).getVisibility() == View.GONE;
    }

    /** Whole degrees Celsius of the raw number at path in the home's cache file, as the app shows them. */
    private String degrees(String file, int index, String... path) throws Exception {
        Object cached = host.cached(file);
        // The current and hourly caches are JSON arrays, while the daily cache is an object
        // holding a DailyForecasts array.
        JSONArray items = cached instanceof JSONArray ? (JSONArray) cached : ((JSONObject) cached).getJSONArray("DailyForecasts");
        // The int cast truncates toward zero: 21.8 gives "21°" and −3.7 gives "−3°".
        return (int) AppHost.metric(items.getJSONObject(index), path) + "°";
    }

    private ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(host.app));
    }

    @SuppressWarnings("unchecked")
    private int[] placeAllWidgets() {
        int[] ids = new int[WIDGETS.length];
        for (int i = 0; i < WIDGETS.length; i++) {
            ids[i] = host.placeWidget((Class<? extends AppWidgetProvider>) WIDGETS[i], LAYOUTS[i]);
        }
        // One step after placing lets each provider draw its first views before they are read.
        host.step();
        return ids;
    }

    private List<String> shownTexts(int[] ids, int viewId) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(text(widgets().getViewFor(id), viewId));
        return texts;
    }

    @Test
    public void notificationTabAppliesTheChosenStyleAndItsReloadButtonReloads() throws Exception {
        start();
        host.top().findViewById(R.id.btn_select_notification).performClick();
        host.step();
        RecyclerView list = tabList(1, WidgetNotificationFragment.class);
        // The tab lists the four styles; only style 0, saved in start(), carries the check mark.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.iv_check).getVisibility());

        list.getChildAt(2).performClick();
        // Picking style 2 opens a dialog; the style is applied only through its apply button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply).performClick();
        // Waits for the ongoing notification with an expanded view, which style 2 has.
        assertTrue(host.runUntil(() -> ongoing() != null && ongoing().bigContentView != null, 5000));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv_check).getVisibility());
        Notification n = ongoing();
        View expanded = shownIn(n, true);
        String t = degrees("home_current.json", 0, "Temperature");
        assertEquals(t, text(expanded, R.id.text_temperature));
        assertEquals(degrees("home_daily.json", 4, "Temperature", "Maximum") + "/" + degrees("home_daily.json", 4, "Temperature", "Minimum"),
                text(expanded, R.id.text_temp_daily_5));
        int whole = Integer.parseInt(t.replace("°", ""));
        // The small icon is a drawable named after the whole degrees: "f" plus the number, or "ft"
        // plus its absolute value below zero. So 12° picks f12 and −3° picks ft3.
        assertEquals(host.app.getResources().getIdentifier((whole < 0 ? "ft" : "f") + Math.abs(whole), "drawable",
                host.app.getPackageName()), n.getSmallIcon().getResId());

        // The reload button in the collapsed view first switches the notification to updating,
        // then back once the reload ends with the same temperature.
        shownIn(n, false).findViewById(R.id.btn_reload).performClick();
        host.step();
        assertTrue(updating(shownIn(ongoing(), false)));
        assertTrue(host.runUntil(() -> !updating(shownIn(ongoing(), false)), 10000));
        assertEquals(t, text(shownIn(ongoing(), true), R.id.text_temperature));

        // Switched off in the notification settings, it stays off when the home page is pulled again.
        for (int id : new int[]{R.id.btn_nav, R.id.nav_notification, R.id.switch_notification}) {
            host.top().findViewById(id).performClick();
            host.step();
        }
        host.top().onBackPressed();
        host.step();
        assertNull(ongoing());
        AppHost.pull(host.top());
        // The wait's result is ignored on purpose: it gives a refresh up to 5 seconds to post
        // again, and the next line checks that it did not.
        host.runUntil(() -> ongoing() != null, 5000);
        assertNull(ongoing());
    }

    @Test
    public void widgetTabPinsAWidgetOrShowsTheGuideAndItsLastItemOpensTheStore() throws Exception {
        start();
        host.top().findViewById(R.id.nav_widgets).performClick();
        host.step();
        RecyclerView list = tabList(0, WidgetPickerFragment.class);
        // Seven widget items plus a last item that opens a store page.
        assertEquals(8, list.getAdapter().getItemCount());

        // With pinning supported, clicking item 2 pins an hourly widget at once and opens no
        // guide.
        widgets().setRequestPinAppWidgetSupported(true);
        list.getChildAt(2).performClick();
        ComponentName hourly = new ComponentName(host.app, WeatherWidgetHourly.class);
        assertEquals(1, AppWidgetManager.getInstance(host.app).getAppWidgetIds(hourly).length);
        assertNull(shown(WidgetGuideFragment.class));

        // Without pinning support, the click opens the guide instead.
        widgets().setRequestPinAppWidgetSupported(false);
        list.getChildAt(0).performClick();
        host.step();
        View guide = shown(WidgetGuideFragment.class).getView();
        TextView next = guide.findViewById(R.id.btn_next);
        // Three pages read "next"; the fourth reads "got it", and clicking it closes the guide.
        for (int page = 0; page < 3; page++) {
            assertEquals(host.app.getString(R.string.next), next.getText().toString());
            next.performClick();
            host.step();
        }
        assertEquals(host.app.getString(R.string.got_it), next.getText().toString());
        next.performClick();
        host.step();
        assertNull(shown(WidgetGuideFragment.class));

        list.getChildAt(7).performClick();
        host.step();
        // The store intent is the last one the host recorded as leaving the app.
        Intent store = host.otherIntents.get(host.otherIntents.size() - 1);
        assertTrue(store.getDataString().endsWith("details?id=com.bsoftstudio.airforce"));
    }

    @Test
    public void widgetsDrawTheHomeWeatherReloadAndFollowTicksUnitsAndConfiguration() throws Exception {
        start();
        int[] ids = placeAllWidgets();
        String place = prefs.getString("cur_location_name", "");
        // All seven widgets show the saved place name and the current whole degrees.
        assertEquals(Collections.nCopies(7, place), shownTexts(ids, R.id.text_location));
        assertEquals(Collections.nCopies(7, degrees("home_current.json", 0, "Temperature")), shownTexts(ids, R.id.text_temperature));
        String day5 = degrees("home_daily.json", 4, "Temperature", "Maximum") + "/" + degrees("home_daily.json", 4, "Temperature", "Minimum");
        // Only 4x4 and Daily show the fifth day's max/min, and only 4x4 and Hourly the fifth hour.
        assertEquals(Collections.nCopies(2, day5), shownTexts(new int[]{ids[2], ids[5]}, R.id.text_temp_daily_5));
        assertEquals(Collections.nCopies(2, degrees("home_hourly.json", 4, "Temperature")),
                shownTexts(new int[]{ids[2], ids[6]}, R.id.text_temp_hourly_5));
        // The main screen's unit switch redraws them in °F.
        ((ViewGroup) host.top().findViewById(R.id.switch_temperature)).getChildAt(1).performClick();
        host.step();
        int fahrenheit = (int) (AppHost.metric(((JSONArray) host.cached("home_current.json")).getJSONObject(0), "Temperature") * 9 / 5 + 32);
        assertEquals(Collections.nCopies(7, fahrenheit + "°"), shownTexts(ids, R.id.text_temperature));

        // Before the reload, whose results write the place's name again.
        prefs.putString("cur_location_name", "Ticked");
        host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        host.step();
        assertEquals(Collections.nCopies(7, "Ticked"), shownTexts(ids, R.id.text_location));

        prefs.putString("cur_location_name", "Turned");
        // A configuration change also redraws from the store.
        host.app.onConfigurationChanged(host.app.getResources().getConfiguration());
        host.step();
        assertEquals(Collections.nCopies(7, "Turned"), shownTexts(ids, R.id.text_location));

        // Reload from one widget puts all seven into the updating state; waiting for Hourly, the
        // last placed, ends the check.
        widgets().getViewFor(ids[0]).findViewById(R.id.btn_reload).performClick();
        host.step();
        for (int id : ids) assertTrue(updating(widgets().getViewFor(id)));
        assertTrue(host.runUntil(() -> !updating(widgets().getViewFor(ids[6])), 10000));

        widgets().getViewFor(ids[1]).findViewById(R.id.layout_widget).performClick();
        // Tapping a widget body starts SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(host.app).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeResultsEndTheUpdatingStateOnlyWhenAllThreeArrivedAndEachStyleHasItsLayout() {
        // The service is created without starting the app or the server; placed widgets and the
        // flag below are all it needs.
        WeatherService service = host.bindable(WeatherService.class);
        int[] ids = placeAllWidgets();
        // Needed so that ACTION_START_NOTIFICATION posts a notification at all.
        prefs.putBoolean("enable_notification", true);
        // Each row holds the saved style, its collapsed layout, and its expanded layout or 0 for
        // none; styles 2 and 3 share the collapsed layout.
        int[][] styles = {{0, R.layout.weather_notification_1, 0}, {1, R.layout.weather_notification_2, 0},
                {2, R.layout.weather_notification_3, R.layout.weather_notification_3_expanded},
                {3, R.layout.weather_notification_3, R.layout.weather_notification_4_expanded}};
        for (int[] style : styles) {
            prefs.putInt("notification_position", style[0]);
            host.app.startService(new Intent(host.app, WeatherService.class).setAction(WeatherService.ACTION_START_NOTIFICATION));
            host.step();
            assertEquals(style[1], ongoing().contentView.getLayoutId());
            assertEquals(style[2], ongoing().bigContentView == null ? 0 : ongoing().bigContentView.getLayoutId());
        }

        // Style 3 shows the hourly rows: it is posted once current and hourly weather are both in.
        service.stopForegroundService();
        LocationModel home = new LocationModel("623", "Home town", "home", 0);
        CurrentWeather current = new CurrentWeather();
        current.temperature = 21;
        current.iconCode = 1;
        current.weatherText = "Sunny";
        service.onHourlyWeatherLoaded(new ArrayList<>(), home);
        host.step();
        // Hourly data alone posts nothing, and the widgets keep updating.
        assertNull(ongoing());
        for (int id : ids) assertTrue(updating(widgets().getViewFor(id)));
        service.onCurrentWeatherLoaded(current, home);
        host.step();
        // With current weather also in, the style 3 notification is posted, but the widgets still
        // wait for the daily data.
        assertEquals(R.layout.weather_notification_4_expanded, ongoing().bigContentView.getLayoutId());
        for (int id : ids) assertTrue(updating(widgets().getViewFor(id)));
        service.onDailyWeatherLoaded(new ArrayList<>(), home);
        host.step();
        // Only the third result ends the updating state, and the widgets show the place name from
        // the results.
        for (int id : ids) assertTrue(!updating(widgets().getViewFor(id)));
        assertEquals("Home town", text(widgets().getViewFor(ids[0]), R.id.text_location));
    }
}
