/*
 * Robolectric tests that drive the app through AppHost, against a local forecast server started by
 * Launcher. They check what the unit, advice and notification screens write into the SettingsStore
 * singleton, and how the home page, widgets, warning alarm and notifications react. Small helpers
 * find views in the top activity and click them, then step the host so that queued work runs.
 * Expected numbers are worked out from the raw JSON the home page cached, so they come from the
 * same data the app drew. Alarms and notifications are read from Robolectric's shadow AlarmManager
 * and NotificationManager. The last test calls NotificationHelper directly with hand-built models,
 * and starts neither the app nor the server.
 */
package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.dallavan.stubserver.ForecastServer;
import com.dallavan.weather.notification.NotificationHelper;
import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.DailyDetailsFragment;
import com.dallavan.weather.ui.FeatureSettingFragment;
import com.dallavan.weather.ui.NotificationSettingFragment;
import com.dallavan.weather.widget.WeatherWidget4x1;
import com.weatherteam.dailyweather.forecast.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** Unit, advice and notification settings; the warning alarm and its notification. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set only by startApp; it stays null in warningListsEachAdviceFromItsThreshold, which is why
     * stop() checks it.
     */
    private ForecastServer server;
    private AppHost host;
    private SettingsStore prefs;

    @Before
    public void settings() {
        // The store is a singleton, so every write below is seen by the app under test, and reads
        // here see the app's own writes.
        prefs = SettingsStore.getInstance();
    }

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private void startApp() throws Exception {
        startApp(48.8566, 2.3522);
    }

    /**
     * The location is set before launch so the home page loads weather for these coordinates. An
     * empty setup lambda is passed, and a failed start fails the test at once.
     */
    private void startApp(double lat, double lon) throws Exception {
        server = Launcher.startServer();
        host = new AppHost();
        host.setLocation(lat, lon);
        assertTrue(host.startApp(setup -> { }));
    }

    private View view(int id) {
        return host.top().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * The click alone may leave posted UI work pending; stepping the host runs it before the next
     * assertion looks at the screen.
     */
    private void tap(int id) {
        view(id).performClick();
        host.step();
    }

    /**
     * Whatever fragment currently fills the main container of the top activity, so a test can
     * check which page a click led to.
     */
    private Fragment screen() {
        return ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.layout_main);
    }

    private void back() {
        host.top().onBackPressed();
        host.step();
    }

    /** Taps the button at position in a row of toggles. */
    private void toggle(int switchId, int position) {
        ((ViewGroup) view(switchId)).getChildAt(position).performClick();
    }

    /** Drags a slider to progress and lets go. */
    private void drag(int seekBarId, int progress) {
        // setProgress fires no touch events.
        SeekBar bar = (SeekBar) view(seekBarId);
        bar.setProgress(progress);
        // Calls the stop-tracking callback by hand, as lifting a finger would, so the screen
        // reacts to the final value just as it would after a real drag.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private JSONObject rawCurrent() throws Exception {
        // The home page keeps the raw current-weather reply as a JSON array; element 0 holds the
        // numbers the home page shows.
        return ((JSONArray) host.cached("home_current.json")).getJSONObject(0);
    }

    private void openAdvice() {
        // Opens the drawer, then its advice entry; each tap steps the host so the fragment is in
        // place before the check.
        tap(R.id.btn_nav);
        tap(R.id.nav_prepare);
        assertTrue(screen() instanceof FeatureSettingFragment);
    }

    /**
     * Writes the thresholds straight into the store and skips the sliders, so exact values can be
     * set. The home page picks them up after back().
     */
    private void setAdvice(int coat, int low, int high, int umbrella) {
        prefs.putInt("value_coat_temp", coat);
        prefs.putInt("value_low_temp", low);
        prefs.putInt("value_high_temp", high);
        prefs.putInt("value_umbrella", umbrella);
    }

    private List<ScheduledAlarm> alarms() {
        // Robolectric keeps every alarm set through the shadow AlarmManager, so the list holds
        // what the app scheduled.
        return shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The one warning alarm repeats every repeatHours and first fires at hour + k * repeatHours within the next repeat. */
    private void assertWarningAlarm(int hour, int repeatHours) {
        // Exactly one alarm: turning the warning on or changing its hour or repeat must replace
        // the old alarm, not add another.
        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(repeatHours * AlarmManager.INTERVAL_HOUR, alarm.interval);
        // The first trigger lies after now and at most one repeat ahead, so it is the next slot
        // and not a later one.
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= repeatHours * AlarmManager.INTERVAL_HOUR);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(0, at.get(Calendar.MINUTE));
        // Only the hour modulo the repeat is fixed. For example, hour 9 with a 4-hour repeat gives
        // 9 % 4 = 1, so the trigger may fall at 1, 5, 9, 13, 17 or 21 o'clock, on the hour.
        assertEquals(hour % repeatHours, at.get(Calendar.HOUR_OF_DAY) % repeatHours);
    }

    private NotificationManager notifications() {
        return (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The warning is picked by its channel id among all posted notifications; null when none was
     * posted.
     */
    private Notification warning() {
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            if ("weather_warning".equals(n.getChannelId())) return n;
        }
        return null;
    }

    /**
     * The conversion rules, worked out from the raw metric numbers that the server sent: °F is
     * °C × 9/5 + 32, a mile is 1.609344 km, a knot 1.852 km/h, an inch of mercury 33.8639 hPa and
     * an inch 25.4 mm; the fraction is dropped. Singapore's warm weather keeps the temperature far
     * from 0 °C, where a wrong factor would not show.
     */
    @Test
    public void unitsAreSavedAsTheyChangeAndPagesAndWidgetsRedrawOnBack() throws Exception {
        // The widget is placed before any unit changes so the test can later check that it
        // redraws.
        startApp(1.3521, 103.8198);
        int widget = host.placeWidget(WeatherWidget4x1.class, R.layout.weather_widget4x1);
        tap(R.id.btn_nav);
        tap(R.id.nav_unit_setting);
        // Position 1 of the temperature row is °F, and position 0 of the time-format row is the
        // 12-hour clock. The asserts below show each choice is saved at once, before leaving the
        // screen.
        toggle(R.id.switch_temperature, 1);
        toggle(R.id.switch_time_format, 0);
        toggle(R.id.switch_distance, 1);
        toggle(R.id.switch_speed, 4);
        toggle(R.id.switch_pressure, 1);
        toggle(R.id.switch_precipitation, 0);
        assertFalse(prefs.getBoolean("is_celsius_unit", true));
        assertFalse(prefs.getBoolean("is_24h_format", true));
        assertFalse(prefs.getBoolean("is_km_unit", true));
        assertEquals(4, prefs.getInt("speed_unit", 0));
        assertEquals(1, prefs.getInt("pressure_unit", 0));
        assertTrue(prefs.getBoolean("is_mm_unit", false));
        // Position 0 of the precipitation row means millimetres and position 1 inches, so
        // switching back flips the flag again.
        toggle(R.id.switch_precipitation, 1);
        assertFalse(prefs.getBoolean("is_mm_unit", true));

        back();
        JSONObject now = rawCurrent();
        // Example: 31.4 °C gives 31.4 × 9 / 5 + 32 = 88.52, and the int cast shows 88.
        int fahrenheit = (int) (AppHost.metric(now, "Temperature") * 9 / 5 + 32);
        assertEquals(String.valueOf(fahrenheit), text(R.id.text_temperature));
        assertEquals("°F", text(R.id.text_temp_unit));
        assertTrue(text(R.id.text_wind).endsWith(" " + (int) (AppHost.metric(now, "Wind", "Speed") / 1.852) + " knots"));
        // Visibility is divided, not multiplied: 16.1 km / 1.609344 = 10.004, shown as "10 mi".
        assertEquals((int) (AppHost.metric(now, "Visibility") / 1.609344) + " mi", text(R.id.text_visibility));
        assertEquals((int) (AppHost.metric(now, "Pressure") / 33.8639) + "inHg", text(R.id.text_pressure));
        // Speed choice 4 shows knots, and the first hourly row now uses the 12-hour clock, such as
        // "03:00 PM".
        assertTrue(AppHost.visibleTexts(view(R.id.rv_hourly)).get(0).matches("\\d\\d:\\d\\d [AP]M"));
        // The placed widget is read back from the shadow AppWidgetManager, showing it was redrawn
        // in °F when the user came back.
        View drawn = shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(widget);
        assertEquals(fahrenheit + "°", ((TextView) drawn.findViewById(R.id.text_temperature)).getText().toString());

        // The days' precipitation in inches: over five days the stand-in's rain reaches some millimetres.
        tap(R.id.next_10_days);
        // Waits until the daily page is shown and its list holds five days, since the data may
        // arrive after the tap.
        assertTrue(host.runUntil(() -> screen() instanceof DailyDetailsFragment
                && ((RecyclerView) screen().getView().findViewById(R.id.rv_hourly)).getAdapter().getItemCount() == 5, 10000));
        RecyclerView days = screen().getView().findViewById(R.id.rv_hourly);
        JSONArray raw = ((JSONObject) host.cached("home_daily.json")).getJSONArray("DailyForecasts");
        for (int i = 0; i < 5; i++) {
            // Each row is scrolled into view and laid out before its view holder is looked up, or
            // findViewHolderForAdapterPosition could return null.
            days.scrollToPosition(i);
            host.step();
            assertEquals("Precipitation: " + (int) (AppHost.metric(raw.getJSONObject(i), "Day", "TotalLiquid") / 25.4) + " in",
                    ((TextView) days.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text_precipitation)).getText().toString());
        }
    }

    @Test
    public void adviceSettingsAreSavedWithOffsetsAndThePanelFollowsOnBack() throws Exception {
        startApp();
        openAdvice();
        // The first tap turns coat advice off, and the second turns it back on so the coat line
        // can appear later.
        tap(R.id.enable_coat);
        assertFalse(prefs.getBoolean("enable_coat", true));
        tap(R.id.enable_coat);
        drag(R.id.sb_umbrella, 30);
        drag(R.id.sb_coat, 0);
        drag(R.id.sb_high_temp, 20);
        drag(R.id.sb_low_temp, 0);
        // Each slider stores its progress plus a fixed offset: umbrella +0, coat −1, high +30, low
        // −20. So progress 20 on the high slider saves 50, and progress 0 on the low one saves
        // −20.
        assertEquals(30, prefs.getInt("value_umbrella", -1));
        assertEquals(-1, prefs.getInt("value_coat_temp", 0));
        assertEquals(50, prefs.getInt("value_high_temp", 0));
        assertEquals(-20, prefs.getInt("value_low_temp", 0));
        assertEquals("-20°", text(R.id.value_low_temp));
        back();

        // Reopened from the drawer, each slider is back where it was left.
        openAdvice();
        // The sliders go back to the saved value minus the offset, so stored −20 becomes progress
        // 0 again.
        assertEquals(30, ((SeekBar) view(R.id.sb_umbrella)).getProgress());
        assertEquals(0, ((SeekBar) view(R.id.sb_coat)).getProgress());
        assertEquals(20, ((SeekBar) view(R.id.sb_high_temp)).getProgress());
        assertEquals(0, ((SeekBar) view(R.id.sb_low_temp)).getProgress());

        // Thresholds at the home's own whole degrees and next hour's rain show every line; one
        // step past each hides it, and the panel with them.
        int t = (int) AppHost.metric(rawCurrent(), "Temperature");
        int rain = ((JSONArray) host.cached("home_hourly.json")).getJSONObject(0).getInt("RainProbability");
        int[] lines = {R.id.need_coat, R.id.low_temp_warning, R.id.high_temp_warning, R.id.need_umbrella};
        // Showing every line at equal values means coat and low fire at or below their thresholds,
        // high at or above, and umbrella at or above the rain chance.
        setAdvice(t, t, t, rain);
        back();
        for (int id : lines) assertEquals(View.VISIBLE, view(id).getVisibility());
        assertTrue(text(R.id.text_rain_probability).endsWith(" " + rain + "%"));
        openAdvice();
        // Each threshold moved one step the wrong way hides its line, which shows the comparisons
        // are inclusive only at equality.
        setAdvice(t - 1, t - 1, t + 1, rain + 1);
        back();
        for (int id : lines) assertEquals(View.GONE, view(id).getVisibility());
        // With no line left, the whole warning panel is hidden too.
        assertEquals(View.GONE, view(R.id.ll_warning).getVisibility());

        // The advice screen's toolbar menu opens the notification settings.
        openAdvice();
        ((Toolbar) screen().getView().findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.action_notification, 0);
        // The menu action goes through the fragment manager, so the host is stepped before the
        // screen is checked.
        host.step();
        assertTrue(screen() instanceof NotificationSettingFragment);
    }

    @Test
    public void notificationSettingsAreSavedAndScheduleOrCancelTheWarningAlarm() throws Exception {
        startApp();
        // A fresh start already schedules the warning for hour 7, repeating every 24 hours.
        assertWarningAlarm(7, 24);
        tap(R.id.btn_nav);
        tap(R.id.nav_notification);
        assertTrue(screen() instanceof NotificationSettingFragment);

        // Switching the warning off must remove the alarm, not just save the flag; switching it on
        // reschedules it at the saved hour.
        tap(R.id.switch_warning);
        assertFalse(prefs.getBoolean("enable_warning_notification", true));
        assertTrue(alarms().isEmpty());
        tap(R.id.switch_warning);
        assertWarningAlarm(7, 24);

        // The hour dialog: cancel keeps the hour, yes takes the one shown.
        tap(R.id.select_time_notification);
        // Moves the hour up, then cancels: the hour stays 7, so the dialog only saves on yes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        host.step();
        assertEquals(7, prefs.getInt("warning_time_of_day", 7));
        tap(R.id.select_time_notification);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Three steps up and one down, from 7, give 9.
        for (int id : new int[]{R.id.btn_up, R.id.btn_up, R.id.btn_up, R.id.btn_down}) {
            dialog.findViewById(id).performClick();
        }
        assertEquals("9:00 AM", ((TextView) dialog.findViewById(R.id.txt_time)).getText().toString());
        dialog.findViewById(R.id.btn_yes).performClick();
        host.step();
        assertEquals(9, prefs.getInt("warning_time_of_day", 0));
        assertEquals("9:00 AM", text(R.id.time_notification).trim());
        assertWarningAlarm(9, 24);

        // The repeat: 4, 8, 12 or 24 hours.
        tap(R.id.select_time_repeat);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 of the repeat list is the 4-hour choice; the alarm is set again with the new
        // interval but keeps hour 9.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        host.step();
        assertEquals(4, prefs.getInt("warning_time_repeat", 0));
        assertEquals("Every 4 hours", text(R.id.time_repeat));
        assertWarningAlarm(9, 4);

        // The vibrate and sound switches start on, so one tap each saves false.
        tap(R.id.switch_vibrate);
        tap(R.id.switch_sound);
        assertFalse(prefs.getBoolean("enable_notification_vibrate", true));
        assertFalse(prefs.getBoolean("enable_notification_ringtone", true));

        // The ongoing notification: on puts the service in the foreground with it, off takes it away.
        WeatherService service = host.service(WeatherService.class);
        // The ongoing notification starts on, so the first tap turns it off.
        assertTrue(((CompoundButton) view(R.id.switch_notification)).isChecked());
        tap(R.id.switch_notification);
        assertFalse(prefs.getBoolean("enable_notification", true));
        // Turning it off must take the running service out of the foreground, not just save the
        // flag.
        assertTrue(shadowOf(service).isForegroundStopped());
        tap(R.id.switch_notification);
        assertTrue(prefs.getBoolean("enable_notification", false));
        assertFalse(shadowOf(service).isForegroundStopped());
        // Turning it back on starts the foreground again under id 111, the value this test
        // expects.
        assertEquals(111, shadowOf(service).getLastForegroundNotificationId());
    }

    @Test
    public void firedAlarmReloadsAndPostsTheAdviceThatAppliesOrNothing() throws Exception {
        startApp();
        // A threshold of 0 makes any rain chance call for an umbrella, and a coat threshold of 32
        // covers the temperatures the home data is checked against. With low and high off, only
        // those two lines can appear.
        prefs.putInt("value_umbrella", 0);
        prefs.putInt("value_coat_temp", 32);
        prefs.putBoolean("enable_low_temp", false);
        prefs.putBoolean("enable_high_temp", false);
        ScheduledAlarm alarm = alarms().get(0);
        // Sends the alarm's PendingIntent as if it fired; the reload and the notification arrive
        // later, hence the 20-second wait.
        alarm.operation.send();
        assertTrue(host.runUntil(() -> warning() != null, 20000));
        String text = warning().extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
        assertTrue(text.startsWith(host.app.getString(R.string.msg_need_umbrella)));
        assertTrue(text.endsWith(host.app.getString(R.string.msg_need_coat)));

        // With every advice off the reload posts nothing.
        for (String key : new String[]{"enable_umbrella", "enable_coat"}) prefs.putBoolean(key, false);
        // Earlier notifications are cleared so that a null warning() below can only mean nothing
        // new was posted.
        notifications().cancelAll();
        // The stamp is reset so that a value above 0 afterwards shows the second reload really
        // ran.
        prefs.putLong("last_time_update", 0L);
        alarm.operation.send();
        // The alarm stamps both values at once; the warning's stamp is back at 0 once the reload has ended.
        assertTrue(host.runUntil(() -> prefs.getLong("last_time_update", 0) > 0
                && prefs.getLong("time_notify_warning", 0) == 0, 20000));
        // Low and high were turned off above, and umbrella and coat are now off too, so no advice
        // applies.
        assertNull(warning());
    }

    @Test
    public void warningListsEachAdviceFromItsThreshold() {
        Context app = RuntimeEnvironment.getApplication();
        // The helper is built on the bare application; no activity or server is needed.
        NotificationHelper helper = new NotificationHelper(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        prefs.putInt("value_umbrella", 40);
        prefs.putInt("value_coat_temp", 10);
        prefs.putInt("value_low_temp", -5);
        prefs.putInt("value_high_temp", 30);
        // The umbrella line is the message, a line break, then the rain-probability label, to
        // which each case adds the percentage.
        String umbrella = app.getString(R.string.msg_need_umbrella) + "\n" + app.getString(R.string.rain_probability);
        String coat = app.getString(R.string.msg_need_coat);
        String low = app.getString(R.string.msg_low_temperature);
        String high = app.getString(R.string.msg_high_temperature);
        // Each case sits exactly on a threshold or 0.1 past it, checking that coat and low fire at
        // or below, high at or above, and umbrella at a rain chance at or above 40. Lines are
        // joined by line breaks in the order umbrella, coat, low, high.
        Object[][] cases = {
                // temperature, today's rain chance, the advice listed
                {10.0, 40, umbrella + " 40%\n" + coat},
                {10.1, 39, null},
                {-5.0, 0, coat + "\n" + low},
                {-4.9, 0, coat},
                {30.0, 0, high},
                {29.9, 100, umbrella + " 100%"},
        };
        for (Object[] c : cases) {
            // Cleared first, so a null lookup means this case posted nothing rather than showing
            // the previous case's text.
            manager.cancelAll();
            CurrentWeather current = new CurrentWeather();
            current.temperature = (double) c[0];
            DailyForecast today = new DailyForecast();
            today.rainProbability = (int) c[1];
            helper.showWeatherWarning(current, today);
            // The warning is looked up under id 1234, the id these asserts expect; null means no
            // advice applied.
            Notification posted = shadowOf(manager).getNotification(1234);
            assertEquals(String.valueOf(c[0]), c[2],
                    posted == null ? null : posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        }
        // An advice turned off is left out even past its threshold.
        prefs.putBoolean("enable_coat", false);
        prefs.putBoolean("enable_umbrella", false);
        manager.cancelAll();
        CurrentWeather current = new CurrentWeather();
        // −10 passes the low threshold of −5 and 100 passes the umbrella threshold, yet only the
        // low line appears because coat and umbrella are off.
        current.temperature = -10;
        DailyForecast today = new DailyForecast();
        today.rainProbability = 100;
        helper.showWeatherWarning(current, today);
        assertEquals(low, shadowOf(manager).getNotification(1234).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }
}
