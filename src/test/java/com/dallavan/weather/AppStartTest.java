package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dallavan.stubserver.ForecastServer;
import com.dallavan.weather.notification.SettingsStore;
import com.dallavan.weather.notification.UnitConverter;
import com.dallavan.weather.notification.WeatherHelper;
import com.weatherteam.dailyweather.forecast.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import weatherlib.core.data.utils.WeatherDataUtils;

/** The app started as the start command starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private ForecastServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startShowsTheStandInWeatherForTheGivenLocation() throws Exception {
        server = Launcher.startServer();
        AppHost host = new AppHost();
        host.setLocation(48.8566, 2.3522);
        assertTrue(host.startApp(setup -> { }));

        String home = SettingsStore.getInstance().getString("home_location_model", null);
        assertEquals("623", WeatherHelper.locationFromJson(home).getLocationKey());
        File cache = new File(WeatherDataUtils.getCacheDirectory(host.app), "home_current.json");
        double temperature = WeatherDataUtils.parseTemperature(
                new JSONArray(WeatherDataUtils.readFile(cache.getPath())).getJSONObject(0), "Temperature");
        TextView shown = host.top().findViewById(R.id.text_temperature);
        assertEquals(String.valueOf(UnitConverter.toDisplayTemperature(temperature)), shown.getText().toString());
    }
}
