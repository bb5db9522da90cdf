package com.dallavan.weather.notification;

import java.util.Locale;

/**
 * Builds the radar page: a full-screen embedded weather map centred on the location, showing one
 * layer ("wind", "clouds", "currents", "pressure", "rain", "temp" or "waves").
 */
public class RadarHtmlBuilder {
    public static String build(String layer, double lat, double lng) {
        // Locale.US keeps a dot decimal separator, so 48.8566 never becomes "48,8566" in the
        // query; %% yields the literal percent of the encoded km/h and °C units.
        String src = String.format(Locale.US,
                "https://embed.windy.com/embed2.html?lat=%.4f&lon=%.4f&detailLat=%.4f&detailLon=%.4f"
                        + "&zoom=5&level=surface&overlay=%s&marker=true&metricWind=km%%2Fh&metricTemp=%%C2%%B0C",
                lat, lng, lat, lng, layer);
        // No margins and hidden overflow let the iframe fill the screen without scrollbars.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>html,body{margin:0;padding:0;height:100%;overflow:hidden}"
                + "iframe{border:0;width:100%;height:100%}</style></head><body>"
                + "<iframe src=\"" + src + "\"></iframe></body></html>";
    }
}
