package com.dallavan.weather;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import static org.robolectric.Shadows.shadowOf;

import com.dallavan.stubserver.ForecastServer;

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

    /** Turns the location providers on and gives them a fix, as the device would. */
    public static void setLocation(AppHost host, double lat, double lon) {
        LocationManager manager = (LocationManager) host.app.getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lon);
            location.setAccuracy(10);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(location);
        }
    }

    @Test
    public void start() throws Exception {
        ForecastServer server = startServer();
        AppHost host = new AppHost();
        setLocation(host, Double.parseDouble(System.getProperty("lat", "48.8566")),
                Double.parseDouble(System.getProperty("lon", "2.3522")));
        host.launch(com.dallavan.weather.ui.SplashActivity.class);
        host.runUntil(() -> false, 20000);
        Activity top = host.top();
        System.out.println("Screen: " + top.getClass().getSimpleName());
        for (String text : AppHost.visibleTexts(top.getWindow().getDecorView())) System.out.println("  " + text);
        File png = new File("target/screen.png");
        AppHost.writePng(top, png);
        System.out.println("Picture: " + png.getAbsolutePath());
        server.stop();
    }
}
