/*
 * Robolectric tests that drive the app's screens through an AppHost, against a ForecastServer
 * started by Launcher before each test and stopped after it. They check visible views, the intents
 * sent to other apps, the dialogs shown and, for ads, the messages logged under the tag "Ads",
 * which adsShown collects and interstitialsShown counts. Settings read through SettingsStore, such
 * as the launch count and the premium flag, are set in start and stop so each test begins from the
 * same values.
 */
package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.dallavan.core.AdManager;
import com.dallavan.stubserver.ForecastServer;
import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.services.fcm.MyFirebaseMessagingService;
import com.dallavan.weather.ui.GetStartedActivity;
import com.dallavan.weather.ui.IntroActivity;
import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.ui.PermissionsActivity;
import com.dallavan.weather.ui.RadarFragment;
import com.dallavan.weather.ui.SplashActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weatherteam.dailyweather.forecast.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Drawer actions, exit dialog and ads; the intro screens; push messages; the radar screen. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
    private ForecastServer server;
    private AppHost host;

    @Before
    public void start() throws Exception {
        // The AdManager reached through getInstance is released before anything starts; the
        // fifth-launch test does the same before each splash launch.
        AdManager.getInstance().release();
        server = Launcher.startServer();
        host = new AppHost();
        // A count of 1 keeps the splash below the fifth launch, from which the splash test expects
        // an interstitial.
        SettingsStore.getInstance().putInt("launch_app_count", 1);
    }

    @After
    public void stop() {
        // Premium is turned off again so a premium test cannot leave the following tests without
        // ads.
        SettingsStore.getInstance().putBoolean("is_premium", false);
        server.stop();
    }

    private static List<String> adsShown() {
        List<String> shown = new ArrayList<>();
        // ShadowLog records the app's android.util.Log calls, so each message under the tag "Ads"
        // marks an ad the app reported showing.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) shown.add(item.msg);
        return shown;
    }

    private int interstitialsShown() {
        int count = 0;
        // Only exact matches for the full-screen ad unit id are counted, so other ad messages do
        // not change the result.
        for (String shown : adsShown()) if (shown.equals("interstitial shown: " + string(R.string.admob_full_id))) count++;
        return count;
    }

    private String string(int id) {
        return host.app.getString(id);
    }

    private Intent lastOtherIntent() {
        return host.otherIntents.get(host.otherIntents.size() - 1);
    }

    /** Runs until the drawer has settled (open or closed); computeScroll is its part of each frame. */
    private boolean drawerSettles(DrawerLayout drawer, boolean open) {
        return host.runUntil(() -> {
            drawer.computeScroll();
            // Returns false if the drawer has not reached the wanted state within 3000, so callers
            // assert on the result.
            return drawer.isDrawerOpen(GravityCompat.START) == open;
        }, 3000);
    }

    private boolean openDrawer(Activity main) {
        // The menu button opens the drawer; the helper then waits for it to settle open.
        main.findViewById(R.id.btn_nav).performClick();
        return drawerSettles(main.findViewById(R.id.drawer_layout), true);
    }

    @Test
    public void drawerSharesMailsAndLeadsToMoreAppsAndBackEndsInTheExitDialog() {
        host.setLocation(48.8566, 2.3522);
        // startApp is given an empty setup step and must report success before the main screen is
        // checked.
        assertTrue(host.startApp(setup -> { }));
        Activity main = host.top();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The splash's native ads on the home page, a banner under it and in the next-24-hours list.
        UnifiedNativeAdView homeAd = main.findViewById(R.id.ad_view);
        assertEquals("Ad", ((TextView) homeAd.getHeadlineView()).getText().toString());
        assertTrue(homeAd.isShown());
        assertTrue(main.findViewById(R.id.fl_ad_banner).isShown());
        main.findViewById(R.id.next_24_hours).performClick();
        // Waits up to 10000 until the hourly list holds an ad view whose headline view has been
        // set.
        assertTrue(host.runUntil(() -> {
            View list = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.layout_main).getView().findViewById(R.id.rv_hourly);
            return list != null && list.findViewById(R.id.ad_view) != null
                    && ((UnifiedNativeAdView) list.findViewById(R.id.ad_view)).getHeadlineView() != null;
        }, 10000));
        // Back returns from the hourly list before the drawer is used.
        main.onBackPressed();
        host.step();

        assertTrue(openDrawer(main));
        main.findViewById(R.id.nav_share_app).performClick();
        host.step();
        // The share action is wrapped in a chooser, so the actual ACTION_SEND intent is the
        // chooser's EXTRA_INTENT.
        Intent share = lastOtherIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with the store link of this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));
        // After handing the share to another app, the drawer is expected to close.
        assertTrue(drawerSettles(drawer, false));

        assertTrue(openDrawer(main));
        main.findViewById(R.id.nav_feedback).performClick();
        host.step();
        assertEquals(Intent.ACTION_SENDTO, lastOtherIntent().getAction());
        assertEquals("mailto", lastOtherIntent().getData().getScheme());

        assertTrue(openDrawer(main));
        main.findViewById(R.id.nav_more_app).performClick();
        host.step();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        // The publisher search, with its colon and space percent-encoded.
        assertEquals("market://search?q=pub%3AWeather%20Team", lastOtherIntent().getDataString());

        // Back: an open drawer closes first, then the exit dialog with its ad and the interstitial.
        assertTrue(openDrawer(main));
        Dialog before = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        assertTrue(drawerSettles(drawer, false));
        // The first back only closes the drawer: no new dialog has appeared.
        assertEquals(before, ShadowDialog.getLatestDialog());
        // Interstitials are counted before the second back so the exit can be checked to show
        // exactly one more.
        int interstitials = interstitialsShown();
        main.onBackPressed();
        host.step();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("Ad", ((TextView) exit.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(interstitials + 1, interstitialsShown());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        // Confirming the exit finishes the main activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void premiumGetsNoAdsAndAPlainExitDialog() {
        // With premium set before the splash starts, no ad may appear anywhere, including in the
        // exit dialog.
        SettingsStore.getInstance().putBoolean("is_premium", true);
        SettingsStore.getInstance().putBoolean("setup_unit_value", false);
        host.bindable(WeatherService.class);
        host.launch(SplashActivity.class);
        host.step();
        assertTrue(host.top() instanceof SplashActivity);
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 3000));
        Activity main = host.top();
        host.step();
        assertTrue(AdManager.getInstance().getNativeAds().isEmpty());
        assertFalse(main.findViewById(R.id.ad_view).isShown());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.fl_ad_banner)).getChildCount());
        main.onBackPressed();
        host.step();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertNull(exit.findViewById(R.id.ad_headline));
        // An empty log under the Ads tag shows that no ad of any kind was displayed during the
        // test.
        assertTrue(adsShown().isEmpty());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        assertTrue(main.isFinishing());
    }

    @Test
    public void splashWaitsForTheNativeAdsAndFromTheFifthLaunchForTheInterstitial() {
        // Launches 4 and 5 start from a stored count of 4; each launch must raise it by one.
        SettingsStore.getInstance().putInt("launch_app_count", 4);
        SettingsStore.getInstance().putBoolean("setup_unit_value", true);
        host.bindable(WeatherService.class);
        for (int launch = 4; launch <= 5; launch++) {
            // Released before each launch so the native-ad count of the second launch is again
            // exactly three.
            AdManager.getInstance().release();
            host.launch(SplashActivity.class);
            assertTrue(host.top() instanceof SplashActivity);
            assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 3000));
            assertEquals(3, AdManager.getInstance().getNativeAds().size());
            // The log is not cleared between launches, so a cumulative 0 and then 1 means the
            // fourth launch shows no interstitial and the fifth exactly one.
            assertEquals(launch == 5 ? 1 : 0, interstitialsShown());
            assertEquals(launch + 1, SettingsStore.getInstance().getInt("launch_app_count", 0));
        }
    }

    @Test
    public void introLeadsThroughPermissionsToTheMainScreenAndTheAppOpenAdShowsOnReturn() throws Exception {
        host.startProcessComponents();
        host.bindable(WeatherService.class);
        // With grantPermissions false, the first permission requests in this test are expected to
        // be denied.
        host.grantPermissions = false;
        Activity intro = host.launch(IntroActivity.class);
        ViewPager2 pager = intro.findViewById(R.id.view_pager);
        Button next = intro.findViewById(R.id.next_button);
        host.step();
        assertTrue(intro.findViewById(R.id.ad_view).isShown());
        String[] titles = {string(R.string.intro_title_1), string(R.string.intro_title_2), string(R.string.intro_title_3)};
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            assertTrue(AppHost.visibleTexts(pager).contains(titles[page]));
            // The button reads the next text on the first two pages and the continue text on the
            // last, both followed by " >>>".
            assertEquals(string(page == 2 ? R.string.txt_continue : R.string.next) + " >>>", next.getText().toString());
            next.performClick();
            host.step();
        }
        Activity permissions = host.top();
        // Without the location permission, the third click leads to the permissions screen.
        assertTrue(permissions instanceof PermissionsActivity);

        // A denial the system may ask again leaves the screen as it is; a final one offers the settings.
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        Dialog before = ShadowDialog.getLatestDialog();
        permissions.findViewById(R.id.request_button).performClick();
        host.step();
        assertEquals(before, ShadowDialog.getLatestDialog());
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        permissions.findViewById(R.id.grant_button).performClick();
        host.step();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.core_permission_message), ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, lastOtherIntent().getAction());
        // The settings screen is reached through an intent to another app, so the permissions
        // activity stays on top.
        assertEquals(permissions, host.top());

        host.grantPermissions = true;
        permissions.findViewById(R.id.request_button).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 3000));
        // Once permission is granted, the screen moves on by itself and its location checkbox
        // shows checked.
        assertTrue(((CheckBox) permissions.findViewById(R.id.location_check_box)).isChecked());
        String appOpen = "app open ad shown: " + string(R.string.ad_app_open_id) + " over " + host.top();
        // The app-open ad is not shown on the first arrival at the main screen, only after the app
        // has been left and resumed after 2000.
        assertFalse(adsShown().contains(appOpen));
        host.leaveAndReturn(2000);
        assertTrue(adsShown().contains(appOpen));
    }

    @Test
    public void introWithPermissionGoesToGetStartedAndALaterIntroStartsOnItsLastPage() {
        host.bindable(WeatherService.class);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.launch(IntroActivity.class);
        Button next = host.top().findViewById(R.id.next_button);
        for (int page = 0; page < 3; page++) {
            next.performClick();
            host.step();
        }
        // With the permission already granted, the intro skips the permissions screen.
        assertTrue(host.top() instanceof GetStartedActivity);
        host.top().findViewById(R.id.button).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 3000));
        // Leaving the get-started screen shows one interstitial.
        assertEquals(1, interstitialsShown());

        ViewPager2 pager = host.launch(IntroActivity.class).findViewById(R.id.view_pager);
        // After the intro has been completed once, a new intro opens on its last page, index 2 of
        // the three.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void pushMessagePostsANotificationThatOpensTheApp() throws Exception {
        host.bindable(WeatherService.class);
        // Taken before the message is sent so the expected part of the day can be computed for
        // both ends of the run.
        long from = System.currentTimeMillis();
        host.app.startService(new Intent(host.app, MyFirebaseMessagingService.class)
                .setAction("com.google.firebase.MESSAGING_EVENT").putExtra("message", "hello"));
        host.step();
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // Title and text follow the part of the day (night, morning, afternoon, evening) in which the message came.
        String[][] byPart = {{"Good night", "See what the weather holds for tomorrow."},
                {"Good morning", "Check today's forecast before you head out."},
                {"Good afternoon", "See how the weather turns for the rest of the day."},
                {"Good evening", "See tonight's temperatures and tomorrow's forecast."}};
        String[] shown = {shadowOf(posted.get(0)).getContentTitle().toString(), shadowOf(posted.get(0)).getContentText().toString()};
        Calendar at = Calendar.getInstance();
        List<String> expected = new ArrayList<>();
        for (long t : new long[]{from, System.currentTimeMillis()}) {
            at.setTimeInMillis(t);
            // Example: hour 14 gives 14 / 6 = 2, the afternoon row; hour 5 gives 0, the night row.
            // Both the start and end times are accepted, so a run that crosses a six-hour boundary
            // still passes.
            expected.add(String.join("|", byPart[at.get(Calendar.HOUR_OF_DAY) / 6]));
        }
        assertTrue(String.join("|", shown), expected.contains(String.join("|", shown)));
        // The notification's pending intent targets SplashActivity, and sending it must bring up
        // the main screen within 3000.
        assertEquals(SplashActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        posted.get(0).contentIntent.send();
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 3000));
    }

    @Test
    public void radarShowsTheNameAndTheBuiltPageOfEachLayer() throws Exception {
        host.bindable(WeatherService.class);
        FragmentActivity main = (FragmentActivity) host.launch(MainActivity.class);
        RadarFragment radar = RadarFragment.newInstance(48.8566, 2.3522, "Paris, France");
        main.getSupportFragmentManager().beginTransaction().add(R.id.layout_main, radar).addToBackStack(null).commit();
        host.step();
        View view = radar.getView();
        assertEquals("Paris, France", ((TextView) view.findViewById(R.id.text_location)).getText().toString());
        assertTrue(view.findViewById(R.id.fl_ad_banner).isShown());
        WebView web = view.findViewById(R.id.wb_radar);
        // Pages loaded from file URLs in the WebView may not read other files.
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        File page = new File(main.getCacheDir(), "radar.html");
        // A 0 entry picks no layer, so the first pass checks the initial page, which uses the wind
        // layer; each later entry pairs with the overlay name at the same index in layers.
        int[] items = {0, R.id.ll_layer_cloud, R.id.ll_layer_currents, R.id.ll_layer_pressure, R.id.ll_layer_rain,
                R.id.ll_layer_temperature, R.id.ll_layer_waves, R.id.ll_layer_wind};
        String[] layers = {"wind", "clouds", "currents", "pressure", "rain", "temp", "waves", "wind"};
        for (int i = 0; i < items.length; i++) {
            if (items[i] != 0) {
                view.findViewById(R.id.btn_layer).performClick();
                host.step();
                assertTrue(view.findViewById(R.id.ll_layers).isShown());
                view.findViewById(items[i]).performClick();
                host.step();
                assertFalse(view.findViewById(R.id.ll_layers).isShown());
            }
            // Every layer choice rewrites radar.html in the cache directory and reloads it from
            // its file URL.
            assertEquals("file:///" + page.getAbsolutePath(), shadowOf(web).getLastLoadedUrl());
            String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
            // The embedded map URL repeats the coordinates as the detail point, with zoom 5 and
            // the chosen overlay.
            assertTrue(html, html.contains("<iframe src=\"https://embed.windy.com/embed2.html?lat=48.8566&lon=2.3522"
                    + "&detailLat=48.8566&detailLon=2.3522&zoom=5&level=surface&overlay=" + layers[i] + "&marker=true"));
        }
    }
}
