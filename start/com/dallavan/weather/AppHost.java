package com.dallavan.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.SplashActivity;
import com.weatherteam.dailyweather.forecast.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import weatherlib.core.data.utils.WeatherDataUtils;

/**
 * The host's part under Robolectric, which runs no started activity or service by itself: it
 * builds each activity and service the app starts (with the lifecycle Android would give them),
 * hands bound services their binder, answers permission requests as the user would, and runs the
 * main looper while the app's background work goes on.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /** The user's answer to the app's permission requests. */
    public boolean grantPermissions = true;
    /**
     * Intents whose component is missing, in another package or not found, such as the Wi-Fi
     * settings.
     */
    public final List<Intent> otherIntents = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * getLastRequestedPermission keeps returning the same request, so each one is answered only
     * once.
     */
    private final List<Object> answered = new ArrayList<>();
    private int startId;
    /**
     * Counts steps. Every tenth step delivers the fix again, which is one second of looper time at
     * 100 ms a step.
     */
    private int steps;
    private Location fix;
    private boolean widgetReceiversByClass;

    /** Turns the location providers on and gives them a fix, which the device repeats every second. */
    public void setLocation(double lat, double lon) {
        fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // Gives the fix an accuracy of 10 metres.
        fix.setAccuracy(10);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(locationManager()).setProviderEnabled(provider, true);
        }
        deliverFix();
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private void deliverFix() {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // A disabled provider gets nothing, which is how a test turns the fix off.
            if (!locationManager().isProviderEnabled(provider)) continue;
            Location location = new Location(fix);
            location.setProvider(provider);
            // Each delivery is stamped with the current wall and elapsed time, as a live fix would
            // be.
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager()).simulateLocation(location);
        }
    }

    /** Creates a service that the app binds, as Android does on the first bind, so that its binder can be handed on. */
    public <T extends Service> T bindable(Class<T> cls) {
        Intent intent = new Intent(app, cls);
        // The service is created but not started. Kept in services, it is the instance that later
        // starts reach.
        ServiceController<T> controller = Robolectric.buildService(cls, intent).create();
        services.put(intent.getComponent(), controller);
        IBinder binder = controller.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
        return controller.get();
    }

    /**
     * Starts the app from the launcher with WeatherService bindable; on the first run's unit setup
     * page calls onSetupPage and taps Next as the user would. True once the home page shows its
     * weather.
     */
    public boolean startApp(Consumer<Activity> onSetupPage) {
        bindable(WeatherService.class);
        launch(SplashActivity.class);
        // Waits up to 20 s for the setup page or, on a later run, for the home page, and taps Next
        // only in the first case.
        if (runUntil(() -> top().findViewById(R.id.btn_next) != null || homeShown(top()), 20000)
                && top().findViewById(R.id.btn_next) != null) {
            onSetupPage.accept(top());
            top().findViewById(R.id.btn_next).performClick();
        }
        return runUntil(() -> homeShown(top()), 30000);
    }

    /** The user pulls the home page down. */
    public static void pull(Activity activity) throws Exception {
        // The listener is read from the private field and called directly, as a completed pull
        // gesture would call it. Renaming that field in the library breaks this.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh_layout))).onRefresh();
    }

    /** The home page shows the weather that was loaded and the loading view is gone. */
    public static boolean homeShown(Activity activity) {
        TextView weather = activity.findViewById(R.id.text_weather);
        View loading = activity.findViewById(R.id.layout_loading);
        // isShown needs every ancestor visible too. A page with no loading view counts as loaded.
        return weather != null && weather.isShown() && weather.getText().length() > 0
                && (loading == null || !loading.isShown());
    }

    /** Starts the activity as the launcher would. */
    public Activity launch(Class<? extends Activity> cls) {
        Intent intent = new Intent(app, cls).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intent);
        return top();
    }

    public Activity top() {
        // The top activity is the last one built. Null when none is open.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<?> c = services.get(new ComponentName(app, cls));
        return c == null ? null : (T) c.get();
    }

    /** Runs the main looper and the host's part until done holds or timeoutMs has passed. */
    public boolean runUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // Steps before each check, so even a zero time-out runs one step. The 20 ms of real sleep
        // lets background threads progress.
        while (true) {
            step();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** One round: the looper's due work, then what the app has started, finished or asked. */
    public void step() {
        // Advances the paused looper's clock by 100 ms each step, so delayed work comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        if (fix != null && ++steps % 10 == 0) deliverFix();
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedActivity()) != null) startActivity(intent);
        while ((intent = shadowApp.getNextStartedService()) != null) startService(intent);
        while ((intent = shadowApp.getNextStoppedService()) != null) stopService(intent.getComponent());
        // Copies the map, since stopService removes from it.
        for (ServiceController<? extends Service> c : new ArrayList<>(services.values())) {
            if (shadowOf(c.get()).isStoppedBySelf()) stopService(new ComponentName(app, c.get().getClass()));
        }
        // Copies the list, since finished activities are removed inside the loop.
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            ShadowActivity shadow = shadowOf(c.get());
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && !answered.contains(request)) {
                answered.add(request);
                answer(c.get(), request);
            }
            if (c.get().isFinishing()) {
                // Only the top activity was running, so only it is paused and stopped. The one
                // below is then restarted and resumed, as on back.
                boolean wasTop = c == activities.get(activities.size() - 1);
                activities.remove(c);
                if (wasTop) c.pause().stop();
                c.destroy();
                if (wasTop && !activities.isEmpty()) activities.get(activities.size() - 1).restart().resume();
            }
        }
    }

    private void answer(Activity activity, ShadowActivity.PermissionsRequest request) {
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The application's permission state is updated too, so later permission checks match the
        // answer given.
        if (grantPermissions) shadowOf(app).grantPermissions(request.requestedPermissions);
        else shadowOf(app).denyPermissions(request.requestedPermissions);
        // Delivered as the system does, which also ends the activity's pending request.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
    }

    private void startActivity(Intent intent) {
        Class<? extends Activity> cls = componentClass(intent, Activity.class);
        if (cls == null) {
            otherIntents.add(intent);
            return;
        }
        // The previous top is paused and stopped before the new activity's setup creates, starts
        // and resumes it.
        if (!activities.isEmpty()) activities.get(activities.size() - 1).pause().stop();
        activities.add(Robolectric.buildActivity(cls, intent).setup());
    }

    private void startService(Intent intent) {
        Class<? extends Service> cls = componentClass(intent, Service.class);
        if (cls == null) {
            otherIntents.add(intent);
            return;
        }
        // An existing instance is reused, including the bound one, so every start reaches the same
        // service. startId keeps rising across all starts.
        ServiceController<? extends Service> c = services.get(intent.getComponent());
        if (c == null) {
            c = Robolectric.buildService(cls, intent).create();
            services.put(intent.getComponent(), c);
        }
        c.withIntent(intent).startCommand(0, ++startId);
    }

    private void stopService(ComponentName name) {
        // An unknown name is ignored.
        ServiceController<? extends Service> c = services.remove(name);
        if (c != null) c.destroy();
    }

    @SuppressWarnings("unchecked")
    private <T> Class<? extends T> componentClass(Intent intent, Class<T> base) {
        // Only explicit intents for classes of this app are built here. Everything else becomes
        // null and goes to otherIntents.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) return null;
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            return base.isAssignableFrom(cls) ? (Class<? extends T>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The texts that the screen shows, in drawing order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A subtree that is not VISIBLE is skipped entirely. Empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Lays the window out at the display's size, draws it and writes it as a PNG. */
    public static void writePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measured exactly at the display size, since the window was never laid out by a real
        // screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The user leaves the app (the foreground activity stops, as on the home button) and comes back after ms. */
    public void leaveAndReturn(long ms) {
        ActivityController<? extends Activity> c = activities.get(activities.size() - 1);
        c.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        c.restart().resume();
        step();
    }

    /**
     * Does what Android does at process start through the manifest's library providers, which
     * Robolectric skips: the process lifecycle (foreground and background of the whole app). It
     * keeps static state that outlives a Robolectric test (robolectric#5080), so it is made new for
     * this run.
     */
    public void startProcessComponents() throws ReflectiveOperationException {
        androidx.lifecycle.LifecycleOwner process = androidx.lifecycle.ProcessLifecycleOwner.get();
        // The integer fields are set to 0 and the boolean fields to true, the state of a process
        // with no activity started yet.
        for (String name : new String[]{"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
            Field field = process.getClass().getDeclaredField(name);
            field.setAccessible(true);
            if (field.getType() == int.class) field.setInt(process, 0);
            else field.setBoolean(process, true);
        }
        ((androidx.lifecycle.LifecycleRegistry) process.getLifecycle()).setCurrentState(androidx.lifecycle.Lifecycle.State.CREATED);
        // The initializer hooks the process lifecycle to activity callbacks, as at a real process
        // start.
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
    }

    /**
     * Places a widget of the provider on the home screen. Android delivers an update sent to one
     * provider class to that class only, while Robolectric hands it to every receiver whose filter
     * takes its action; so the providers' receivers are registered again under their class name.
     */
    public int placeWidget(Class<? extends AppWidgetProvider> provider, int layoutId) {
        // Done once per host. Afterwards a broadcast whose action is a provider's class name
        // reaches only that provider.
        if (!widgetReceiversByClass) {
            widgetReceiversByClass = true;
            for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                if (!(w.broadcastReceiver instanceof AppWidgetProvider)) continue;
                app.unregisterReceiver(w.broadcastReceiver);
                app.registerReceiver(w.broadcastReceiver, new IntentFilter(w.broadcastReceiver.getClass().getName()),
                        Context.RECEIVER_NOT_EXPORTED);
            }
        }
        return shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layoutId);
    }

    /** A cache file of the app as it saved the server's answer: a JSON array or object. */
    public Object cached(String name) throws IOException, JSONException {
        File file = new File(WeatherDataUtils.getCacheDirectory(app), name);
        // nextValue yields a JSONArray or a JSONObject, depending on how the answer starts.
        return new JSONTokener(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).nextValue();
    }

    /** The number at path in obj, given as {"Value": v} or {"Metric": {"Value": v}}. */
    public static double metric(JSONObject obj, String... path) throws JSONException {
        // For example, metric(current, "Wind", "Speed") reads
        // {"Wind":{"Speed":{"Metric":{"Value":14.8}}}} as 14.8, and {"Value":10} gives 10.
        for (String name : path) obj = obj.getJSONObject(name);
        if (obj.has("Metric")) obj = obj.getJSONObject("Metric");
        return obj.getDouble("Value");
    }

    /** What a clock in zone shows with pattern at any moment from fromMs to toMs. */
    public static List<String> shownBetween(long fromMs, long toMs, ZoneId zone, String pattern) {
        List<String> shown = new ArrayList<>();
        DateTimeFormatter format = DateTimeFormatter.ofPattern(pattern).withZone(zone);
        // Steps one minute at a time, and the last entry is always at toMs. For example, 12:00:30
        // to 12:02:10 gives 12:00, 12:01 and 12:02. Equal bounds give one entry.
        for (long t = fromMs; ; t = Math.min(t + 60000, toMs)) {
            shown.add(format.format(Instant.ofEpochMilli(t)));
            if (t == toMs) return shown;
        }
    }
}
