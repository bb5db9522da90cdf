package com.dallavan.weather;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dallavan.stubserver.ForecastServer;
import com.weatherteam.dailyweather.forecast.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric with the stand-in forecast server as its HTTP proxy
 * and a location fix at the given coordinates (-Dlat=.. -Dlon=..; Paris by default), launches
 * SplashActivity as the launcher would, and prints the visible texts of each screen it reaches,
 * writing a PNG of the last one to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Launcher {

    /** Starts the stand-in server and points the app's HTTP traffic at it. */
    public static ForecastServer startServer() throws Exception {
        ForecastServer server = new ForecastServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        return server;
    }

    @Test
    public void start() throws Exception {
        ForecastServer server = startServer();
        AppHost host = new AppHost();
        host.setLocation(Double.parseDouble(System.getProperty("lat", "48.8566")),
                Double.parseDouble(System.getProperty("lon", "2.3522")));
        host.bindable(com.dallavan.weather.services.WeatherService.class);
        host.launch(com.dallavan.weather.ui.SplashActivity.class);
        if (host.runUntil(() -> host.top().findViewById(R.id.btn_next) != null, 20000)) {
            print(host.top());
            host.top().findViewById(R.id.btn_next).performClick();
        }
        host.runUntil(() -> homeShown(host.top()), 30000);
        Activity top = host.top();
        print(top);
        File png = new File("target/screen.png");
        AppHost.writePng(top, png);
        System.out.println("Picture: " + png.getAbsolutePath());
        server.stop();
    }

    /** The home page shows the weather that was loaded and the loading view is gone. */
    public static boolean homeShown(Activity activity) {
        TextView weather = activity.findViewById(R.id.text_weather);
        View loading = activity.findViewById(R.id.layout_loading);
        return weather != null && weather.isShown() && weather.getText().length() > 0
                && (loading == null || !loading.isShown());
    }

    private static void print(Activity top) {
        System.out.println("Screen: " + top.getClass().getSimpleName());
        for (String text : AppHost.visibleTexts(top.getWindow().getDecorView())) System.out.println("  " + text);
    }
}
