// Stand-in for the forecast web service (dataservice.accuweather.com paths: location lookup and
// search, current conditions, past hours, hourly and daily forecasts) and for the IP lookup
// service (ip-api.com/json). JDK only. The app reaches it as its HTTP proxy (http.proxyHost /
// http.proxyPort), so requests carry absolute URLs. Every answer is computed from the request:
// places from cities.csv beside this class, weather from a formula of place and time.
// Run: java com.dallavan.stubserver.ForecastServer [port] (default 8089).
package com.dallavan.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForecastServer {
    private static final Pattern FORECAST = Pattern.compile("/forecasts/v1/(hourly|daily)/(\\d+)(hour|day)/([^/]+)");
    private static final Pattern CURRENT = Pattern.compile("/currentconditions/v1/([^/]+)(/historical/(\\d+))?");
    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    private static final String[] MOON = {"New", "WaxingCrescent", "First", "WaxingGibbous", "Full",
            "WaningGibbous", "Last", "WaningCrescent"};

    private final List<String[]> cities = new ArrayList<>();
    private HttpServer server;

    public ForecastServer() throws IOException {
        try (InputStream in = ForecastServer.class.getResourceAsStream("cities.csv");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.isEmpty()) cities.add(line.split(","));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new ForecastServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Forecast stand-in server on port " + port);
    }

    /** Starts on port (0: any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        // Only the q parameter is ever read, and the apikey, language, details and metric
        // parameters are ignored. Unlike the real forecast service, which rejects a request
        // without a valid apikey, this stub answers every request without a key check, in metric
        // units and with the detailed fields.
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        String body;
        try {
            body = answer(uri.getPath(), param(query, "q"), exchange.getRemoteAddress().getAddress().getHostAddress());
        } catch (RuntimeException e) {
            body = null;
        }
        byte[] bytes = (body == null ? "{\"Message\":\"Invalid request\"}" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 400 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, String q, String clientAddress) {
        if (path.equals("/json")) return ipLookup(clientAddress);
        if (path.equals("/locations/v1/cities/geoposition/search")) {
            String[] latLon = q.split(",");
            return location(nearest(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])));
        }
        if (path.equals("/locations/v1/cities/search") || path.equals("/locations/v1/search")) {
            boolean broad = path.equals("/locations/v1/search");
            String needle = q.trim().toLowerCase(Locale.ROOT);
            StringBuilder out = new StringBuilder("[");
            for (String[] city : cities) {
                String name = city[1].toLowerCase(Locale.ROOT);
                boolean match = broad ? name.contains(needle) || city[2].toLowerCase(Locale.ROOT).contains(needle)
                        : name.startsWith(needle);
                if (match && !needle.isEmpty()) out.append(out.length() > 1 ? "," : "").append(location(city));
            }
            return out.append("]").toString();
        }
        Matcher m = CURRENT.matcher(path);
        if (m.matches()) {
            String[] city = byKey(m.group(1));
            long now = Instant.now().getEpochSecond();
            if (m.group(2) == null) return "[" + current(city, now) + "]";
            // This accepts any hour count after /historical. The real service offers only the bare
            // /historical path (past 6 hours) and /historical/24. A bare /historical does not
            // match CURRENT here, so it gets a 400. The entries also take the hourly-forecast
            // shape, not the current-conditions shape the real service returns.
            return hours(city, now / 3600 * 3600 - (Integer.parseInt(m.group(3)) - 1) * 3600L, Integer.parseInt(m.group(3)));
        }
        m = FORECAST.matcher(path);
        if (m.matches()) {
            String[] city = byKey(m.group(4));
            // Any count is accepted here. The real service offers only a fixed set of hourly and
            // daily lengths and rejects the others.
            int count = Integer.parseInt(m.group(2));
            if (m.group(1).equals("hourly")) return hours(city, (Instant.now().getEpochSecond() / 3600 + 1) * 3600, count);
            return days(city, count);
        }
        return null;
    }

    private String ipLookup(String address) {
        // Loopback (the emulator or a local run) always maps to the first city; other addresses by hash.
        boolean loopback = address.startsWith("127.") || address.equals("0:0:0:0:0:0:0:1");
        String[] city = cities.get(loopback ? 0 : Math.floorMod(address.hashCode(), cities.size()));
        // The real ip-api service answers a private or reserved address with status fail and no
        // place. This stub always reports success.
        return String.format(Locale.US, "{\"status\":\"success\",\"country\":\"%s\",\"city\":\"%s\",\"lat\":%s,"
                + "\"lon\":%s,\"timezone\":\"%s\",\"query\":\"%s\"}", city[2], city[1], city[3], city[4], city[5], address);
    }

    private String location(String[] c) {
        return String.format(Locale.US, "{\"Key\":\"%s\",\"LocalizedName\":\"%s\",\"Country\":{\"LocalizedName\":\"%s\"},"
                        + "\"TimeZone\":{\"Name\":\"%s\",\"GmtOffset\":%.2f},\"GeoPosition\":{\"Latitude\":%s,\"Longitude\":%s}}",
                c[0], c[1], c[2], c[5], offsetSeconds(c, Instant.now().getEpochSecond()) / 3600.0, c[3], c[4]);
    }

    private String[] nearest(double lat, double lon) {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] city : cities) {
            double dLat = Double.parseDouble(city[3]) - lat;
            double dLon = (Double.parseDouble(city[4]) - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = city;
            }
        }
        return best;
    }

    private String[] byKey(String key) {
        for (String[] city : cities) if (city[0].equals(key)) return city;
        throw new IllegalArgumentException("unknown location key " + key);
    }

    // ---- weather as a formula of place and time ----

    private static int offsetSeconds(String[] city, long epoch) {
        return ZoneId.of(city[5]).getRules().getOffset(Instant.ofEpochSecond(epoch)).getTotalSeconds();
    }

    private static String isoTime(String[] city, long epoch) {
        return ZonedDateTime.ofInstant(Instant.ofEpochSecond(epoch), ZoneId.of(city[5]))
                .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    private static double localHour(String[] city, long epoch) {
        return Math.floorMod(epoch + offsetSeconds(city, epoch), 86400) / 3600.0;
    }

    private static double temperature(String[] city, long epoch) {
        double lat = Double.parseDouble(city[3]);
        double dayOfYear = (epoch / 86400.0) % 365.25;
        double season = Math.cos(2 * Math.PI * (dayOfYear - 196) / 365.25) * Math.signum(lat) * Math.abs(lat) / 4;
        return Math.round((29 - Math.abs(lat) * 0.45 + season + 5 * Math.sin(2 * Math.PI * (localHour(city, epoch) - 9) / 24)) * 10) / 10.0;
    }

    private static int cloudCover(String[] city, long epoch) {
        double phase = Double.parseDouble(city[3]) * 0.3 + Double.parseDouble(city[4]) * 0.2 + epoch / 3600.0 / 29;
        return (int) Math.round(50 + 50 * Math.sin(phase));
    }

    private static int rainProbability(String[] city, long epoch) {
        return Math.max(0, (cloudCover(city, epoch) - 50) * 2);
    }

    private static int icon(String[] city, long epoch) {
        double hour = localHour(city, epoch);
        boolean night = hour < 6 || hour >= 19;
        int clouds = cloudCover(city, epoch);
        int rain = rainProbability(city, epoch);
        if (rain >= 60) return temperature(city, epoch) < 1 ? 22 : rain >= 90 ? 15 : night ? 40 : 12;
        if (clouds >= 80) return 7;
        if (clouds >= 55) return night ? 38 : 6;
        if (clouds >= 25) return night ? 35 : 3;
        return night ? 33 : 1;
    }

    private static String phrase(int icon) {
        switch (icon) {
            case 1: return "Sunny";
            case 3: return "Partly sunny";
            case 6: return "Mostly cloudy";
            case 7: return "Cloudy";
            case 12: case 40: return "Showers";
            case 15: return "Thunderstorms";
            case 22: return "Snow";
            case 33: return "Clear";
            case 35: return "Partly cloudy";
            default: return "Mostly cloudy";
        }
    }

    private static String value(double v) {
        // Real values also carry Unit and UnitType next to Value. The stub's current conditions
        // also give only Metric, while the real service gives Metric and Imperial together.
        return String.format(Locale.US, "{\"Value\":%.1f}", v);
    }

    private static String wind(String[] city, long epoch) {
        double speed = 5 + 20 * (0.5 + 0.5 * Math.sin(epoch / 3600.0 / 11 + Double.parseDouble(city[4])));
        int direction = (int) Math.floorMod(epoch / 3600 / 7 + (long) Double.parseDouble(city[3]), 8L);
        return "{\"Direction\":{\"English\":\"" + DIRECTIONS[direction] + "\"},\"Speed\":" + value(speed) + "}";
    }

    private static int humidity(String[] city, long epoch) {
        return 40 + cloudCover(city, epoch) / 2;
    }

    private static int uvIndex(String[] city, long epoch) {
        double hour = localHour(city, epoch);
        return hour < 7 || hour > 18 ? 0 : (int) Math.round(10 * Math.sin(Math.PI * (hour - 7) / 11) * (100 - cloudCover(city, epoch)) / 100);
    }

    private String current(String[] city, long now) {
        double t = temperature(city, now);
        double min = t, max = t;
        for (long e = now - 86400; e < now; e += 3600) {
            min = Math.min(min, temperature(city, e));
            max = Math.max(max, temperature(city, e));
        }
        int icon = icon(city, now);
        return "{\"LocalObservationDateTime\":\"" + isoTime(city, now) + "\",\"EpochTime\":" + now
                + ",\"WeatherText\":\"" + phrase(icon) + "\",\"WeatherIcon\":" + icon
                + ",\"Temperature\":{\"Metric\":" + value(t) + "},\"RelativeHumidity\":" + humidity(city, now)
                + ",\"DewPoint\":{\"Metric\":" + value(t - (100 - humidity(city, now)) / 5.0) + "},\"Wind\":" + wind(city, now)
                + ",\"UVIndex\":" + uvIndex(city, now) + ",\"Visibility\":{\"Metric\":" + value(20 - cloudCover(city, now) / 10.0)
                + "},\"CloudCover\":" + cloudCover(city, now) + ",\"Pressure\":{\"Metric\":" + value(1013 - rainProbability(city, now) / 5.0)
                + "},\"TemperatureSummary\":{\"Past24HourRange\":{\"Minimum\":{\"Metric\":" + value(min)
                + "},\"Maximum\":{\"Metric\":" + value(max) + "}}}}";
    }

    private String hours(String[] city, long first, int count) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            long e = first + i * 3600L;
            double t = temperature(city, e);
            int icon = icon(city, e);
            int rain = rainProbability(city, e);
            int snow = t < 1 ? rain : 0;
            out.append(i > 0 ? "," : "").append("{\"DateTime\":\"").append(isoTime(city, e)).append("\",\"EpochDateTime\":").append(e)
                    .append(",\"WeatherIcon\":").append(icon).append(",\"IconPhrase\":\"").append(phrase(icon))
                    .append("\",\"Temperature\":").append(value(t)).append(",\"DewPoint\":").append(value(t - (100 - humidity(city, e)) / 5.0))
                    .append(",\"RelativeHumidity\":").append(humidity(city, e)).append(",\"CloudCover\":").append(cloudCover(city, e))
                    .append(",\"UVIndex\":").append(uvIndex(city, e)).append(",\"Visibility\":").append(value(20 - cloudCover(city, e) / 10.0))
                    .append(",\"Wind\":").append(wind(city, e)).append(",\"TotalLiquid\":").append(value(rain / 25.0))
                    .append(",\"RainProbability\":").append(snow > 0 ? 0 : rain).append(",\"SnowProbability\":").append(snow).append("}");
        }
        return out.append("]").toString();
    }

    private String days(String[] city, int count) {
        ZonedDateTime midnight = ZonedDateTime.now(ZoneId.of(city[5])).truncatedTo(ChronoUnit.DAYS);
        StringBuilder out = new StringBuilder("{\"DailyForecasts\":[");
        for (int i = 0; i < count; i++) {
            ZonedDateTime day = midnight.plusDays(i);
            long start = day.toEpochSecond();
            long noon = start + 13 * 3600;
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            int rain = 0;
            for (long e = start; e < start + 86400; e += 3600) {
                min = Math.min(min, temperature(city, e));
                max = Math.max(max, temperature(city, e));
                rain = Math.max(rain, rainProbability(city, e));
            }
            int snow = min < 1 ? rain : 0;
            // Sunrise and sunset from the latitude and the season (day length 12 h +- 4 h).
            double lat = Double.parseDouble(city[3]);
            double halfDay = 6 + 4 * Math.sin(Math.toRadians(lat)) * Math.cos(2 * Math.PI * (day.getDayOfYear() - 172) / 365.25);
            out.append(i > 0 ? "," : "").append("{\"Date\":\"").append(day.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
                    .append("\",\"EpochDate\":").append(start)
                    .append(",\"Sun\":{\"EpochRise\":").append(start + (long) ((12 - halfDay) * 3600))
                    .append(",\"EpochSet\":").append(start + (long) ((12 + halfDay) * 3600))
                    .append("},\"Moon\":{\"Phase\":\"").append(MOON[(int) (Math.floorMod(start / 86400 - 6, 30L) * 8 / 30)])
                    .append("\"},\"Temperature\":{\"Minimum\":").append(value(min)).append(",\"Maximum\":").append(value(max))
                    .append("},\"Day\":{\"Icon\":").append(icon(city, noon)).append(",\"LongPhrase\":\"").append(phrase(icon(city, noon)))
                    .append("\",\"RainProbability\":").append(snow > 0 ? 0 : rain).append(",\"SnowProbability\":").append(snow)
                    .append(",\"ThunderstormProbability\":").append(rain >= 90 ? rain - 40 : 0)
                    .append(",\"CloudCover\":").append(cloudCover(city, noon)).append(",\"TotalLiquid\":").append(value(rain / 10.0))
                    .append(",\"Wind\":").append(wind(city, noon)).append("}}");
        }
        return out.append("]}").toString();
    }

    private static String param(String rawQuery, String name) {
        for (String pair : rawQuery.split("&")) {
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        }
        return "";
    }
}
