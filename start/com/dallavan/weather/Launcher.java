package com.dallavan.weather;

import android.app.Activity;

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
        // Port 0 lets the system pick a free port, and the proxy property gets the port actually
        // bound, so no fixed port has to be free.
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        return server;
    }

    @Test
    public void start() throws Exception {
        ForecastServer server = startServer();
        AppHost host = new AppHost();
        // If either value is not a number, parseDouble throws before any app component is started.
        host.setLocation(Double.parseDouble(System.getProperty("lat", "48.8566")),
                Double.parseDouble(System.getProperty("lon", "2.3522")));
        host.startProcessComponents();
        host.startApp(Launcher::print);
        Activity top = host.top();
        print(top);
        // The path is relative to the working directory, so the picture goes to the target folder
        // under it.
        File png = new File("target/screen.png");
        AppHost.writePng(top, png);
        System.out.println("Picture: " + png.getAbsolutePath());
        server.stop();
    }

    private static void print(Activity top) {
        System.out.println("Screen: " + top.getClass().getSimpleName());
        for (String text : AppHost.visibleTexts(top.getWindow().getDecorView())) System.out.println("  " + text);
    }
}
