/*
 * Tests the library's loaders against a local ForecastServer, with plain HTTP sent to it through
 * the proxy properties that are set before each test and cleared after. lookUp resolves a location
 * through LocationLoader and waits for it. loadAll registers a Recorder under the location's id
 * and starts the current and forecast loaders, then polls until all three results arrive. The test
 * loads London once while the server is reachable, stops the server, and checks that a second load
 * is answered from the home cache files.
 */
package lib.weather.data;

import static org.junit.Assert.assertEquals;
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
import java.util.List;
import java.util.concurrent.Callable;

import lib.weather.data.callback.CallbackRegistry;
import lib.weather.data.callback.WeatherCallback;
import lib.weather.data.loader.CurrentWeatherLoader;
import lib.weather.data.loader.ForecastLoader;
import lib.weather.data.loader.LocationLoader;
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
        // start(0) binds a free port and returns it, and that port becomes the proxy port.
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // ---- the home's cache when the server cannot be reached ----

    @Test
    public void withoutNetworkTheHomeCacheServes() throws Exception {
        // Tab 0 with an empty id is the case the test then finds under home_ cache file names.
        LocationModel home = lookUp(new LocationModel(51.5, -0.1), 0, "");
        loadAll(home);
        assertTrue(new File(WeatherDataUtils.getCacheDirectory(context), "home_current.json").exists());

        // Once the server is stopped, the second load can only be answered from the cache.
        server.stop();
        Recorder offline = loadAll(home);
        assertEquals("London, United Kingdom", home.address);
        // The cache must still give 24 hourly and 5 daily entries, both to the callback and when
        // read directly.
        assertEquals(24, offline.hourly.size());
        assertEquals(24, WeatherDataUtils.loadHourlyForecasts(context).size());
        assertEquals(5, WeatherDataUtils.loadDailyForecasts(context).size());
    }

    // ---- helpers ----

    private LocationModel lookUp(LocationModel model, int tab, String id) throws Exception {
        // The tab and id are set before loading and checked afterwards, so the loader must carry
        // them into the model it returns.
        model.setTabIndex(tab);
        model.setId(id);
        // A one-element array lets the anonymous listener hand the result back to this method.
        LocationModel[] loaded = {null};
        LocationLoader.load(context, model, new LocationLoader.Listener() {
            @Override
            public void onLoaded(LocationModel location) {
                loaded[0] = location;
            }

            // A failure is only recorded as a missing result, so it shows up as await's timeout.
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
        // Registered under the location's id before either loader starts, so no callback can
        // arrive unheard.
        CallbackRegistry.getInstance().register(recorder, location.getId());
        CurrentWeatherLoader.load(context, location);
        ForecastLoader.load(context, location, false);
        await(() -> recorder.current != null && recorder.hourly != null && recorder.daily != null);
        return recorder;
    }

    /**
     * Polls every 20 ms for up to 10 s and fails with "timed out" after that. It idles the main
     * looper on each pass so that callbacks posted there can run.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Keeps only the three results loadAll waits on; the other callbacks are ignored.
     */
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
}
