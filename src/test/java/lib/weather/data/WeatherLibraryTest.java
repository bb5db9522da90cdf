package lib.weather.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.stubserver.ForecastServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import lib.weather.data.callback.CallbackRegistry;
import lib.weather.data.callback.WeatherCallback;
import lib.weather.data.loader.CurrentWeatherLoader;
import lib.weather.data.loader.ForecastLoader;
import lib.weather.data.loader.LocationLoader;
import weather.data.remote.callback.WeatherDataCallback;
import weather.data.remote.loader.WeatherLoader;
import weatherdata.location.search.events.LocationSearchRegistry;
import weatherdata.location.search.tasks.LocationSearch;
import weatherlib.core.data.utils.WeatherDataUtils;

/** The weather data library as the app calls it, against the stand-in forecast server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherLibraryTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private ForecastServer server;

    @Before
    public void startServer() throws Exception {
        server = new ForecastServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // ---- coordinates -> key -> current, hourly, daily ----

    @Test
    public void coordinatesGiveKeyAndWeatherReachesRegisteredCallbackAndCache() throws Exception {
        LocationModel hanoi = lookUp(new LocationModel(21.0, 105.8), 2, "page-2");
        assertEquals("353412", hanoi.getLocationKey());
        assertEquals("Asia/Ho_Chi_Minh", hanoi.timeZoneId);
        assertEquals("Hanoi, Vietnam", hanoi.address);

        Recorder recorder = loadAll(hanoi);
        assertTrue(recorder.current.iconCode >= 1 && recorder.current.iconCode <= 44);
        assertNotNull(recorder.current.weatherText);
        assertEquals("GMT+07:00", app.weather.common.utils.WeatherUtils.toTimeZoneId(recorder.current.timeZone));
        assertEquals(24, recorder.hourly.size());
        assertEquals(5, recorder.daily.size());
        assertTrue(recorder.daily.get(0).maxTemperature >= recorder.daily.get(0).minTemperature);
        for (String kind : new String[]{"current", "hourly", "daily"}) {
            assertTrue(new File(WeatherDataUtils.getCacheDirectory(context), "353412_" + kind + ".json").exists());
        }
    }

    @Test
    public void withoutNetworkTheHomeCacheServes() throws Exception {
        LocationModel home = lookUp(new LocationModel(51.5, -0.1), 0, "");
        loadAll(home);
        assertTrue(new File(WeatherDataUtils.getCacheDirectory(context), "home_current.json").exists());

        server.stop();
        Recorder offline = loadAll(home);
        assertEquals("London, United Kingdom", home.address);
        assertEquals(24, offline.hourly.size());
        assertEquals(24, WeatherDataUtils.loadHourlyForecasts(context).size());
        assertEquals(5, WeatherDataUtils.loadDailyForecasts(context).size());
    }

    @Test
    public void failedLookupReportsOnFailed() throws Exception {
        server.stop();
        boolean[] failed = {false};
        LocationLoader.load(context, new LocationModel(48.8, 2.3), new LocationLoader.Listener() {
            @Override
            public void onLoaded(LocationModel location) {
            }

            @Override
            public void onFailed() {
                failed[0] = true;
            }
        });
        await(() -> failed[0]);
    }

    // ---- detail screens ----

    @Test
    public void detailsGiveNext24HoursDayHoursPastHoursAndDays() throws Exception {
        LocationModel tokyo = lookUp(new LocationModel(35.6, 139.7), 1, "details");
        DetailRecorder details = new DetailRecorder();
        weather.data.remote.callback.CallbackRegistry.getInstance().register(details, tokyo.getLocationKey());

        WeatherLoader.loadNext24Hours(context, tokyo, false);
        await(() -> details.hours != null);
        assertEquals(24, details.hours.size());

        WeatherLoader.load(context, tokyo, true);
        await(() -> details.days != null);
        assertEquals(15, details.days.size());

        DailyForecast tomorrow = details.days.get(1);
        details.hours = null;
        WeatherLoader.loadHoursOfDay(context, tokyo, tomorrow.time, 1, tokyo.timeZoneId);
        await(() -> details.hours != null);
        assertEquals(24, details.hours.size());
        assertEquals(tomorrow.time, details.hours.get(0).time);

        WeatherLoader.loadPastHours(context, tokyo);
        await(() -> details.pastHours != null);
        assertFalse(details.pastHours.isEmpty());
        long now = System.currentTimeMillis() / 1000;
        for (HourlyForecast hour : details.pastHours) {
            assertTrue(hour.time <= now && hour.time >= details.days.get(0).time);
        }
    }

    // ---- location search ----

    @Test
    public void searchByNameThenFallback() throws Exception {
        List<Object[]> answers = new ArrayList<>();
        LocationSearchRegistry.getInstance().setCallback((locations, query, outDate) ->
                answers.add(new Object[]{locations, query, outDate}));

        LocationSearch.search(context, "Han");
        await(() -> answers.size() == 1);
        List<?> found = (List<?>) answers.get(0)[0];
        assertEquals(1, found.size());
        assertEquals("353412", ((LocationModel) found.get(0)).getLocationKey());
        assertEquals(false, answers.get(0)[2]);

        LocationSearch.search(context, "Vietnam");
        await(() -> answers.size() == 2);
        assertTrue(((List<?>) answers.get(1)[0]).isEmpty());

        LocationSearch.searchFallback(context, "Vietnam");
        await(() -> answers.size() == 3);
        assertEquals(2, ((List<?>) answers.get(2)[0]).size());
        assertEquals("Vietnam", answers.get(2)[1]);
        assertEquals(true, answers.get(2)[2]);
        LocationSearchRegistry.getInstance().clearCallback();
    }

    // ---- helpers ----

    private LocationModel lookUp(LocationModel model, int tab, String id) throws Exception {
        model.setTabIndex(tab);
        model.setId(id);
        LocationModel[] loaded = {null};
        LocationLoader.load(context, model, new LocationLoader.Listener() {
            @Override
            public void onLoaded(LocationModel location) {
                loaded[0] = location;
            }

            @Override
            public void onFailed() {
            }
        });
        await(() -> loaded[0] != null);
        assertEquals(tab, loaded[0].getTabIndex());
        assertEquals(id, loaded[0].getId());
        return loaded[0];
    }

    private Recorder loadAll(LocationModel location) throws Exception {
        Recorder recorder = new Recorder();
        CallbackRegistry.getInstance().register(recorder, location.getId());
        CurrentWeatherLoader.load(context, location);
        ForecastLoader.load(context, location, false);
        await(() -> recorder.current != null && recorder.hourly != null && recorder.daily != null);
        return recorder;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static class Recorder implements WeatherCallback {
        CurrentWeather current;
        List<HourlyForecast> hourly;
        List<DailyForecast> daily;

        public void onCurrentWeatherLoaded(CurrentWeather c, LocationModel l) { current = c; }
        public void onHourlyWeatherLoaded(List<HourlyForecast> list, LocationModel l) { hourly = list; }
        public void onDailyWeatherLoaded(List<DailyForecast> list, LocationModel l) { daily = list; }
        public void onWeatherEntriesLoaded(List<DailyForecast> list, LocationModel l) { }
        public void onAdditionalEntriesLoaded(List<DailyForecast> list, LocationModel l) { }
        public void onWeatherDetailsLoaded(List<HourlyForecast> list, LocationModel l) { }
    }

    private static class DetailRecorder implements WeatherDataCallback {
        List<HourlyForecast> hours;
        List<HourlyForecast> pastHours;
        List<DailyForecast> days;

        public void onHourlyForecastsLoaded(List<HourlyForecast> list, LocationModel l) { hours = list; }
        public void onPastHourlyForecastsLoaded(List<HourlyForecast> list, LocationModel l) { pastHours = list; }
        public void onDailyForecastsLoaded(List<DailyForecast> list, LocationModel l) { days = list; }
    }
}
