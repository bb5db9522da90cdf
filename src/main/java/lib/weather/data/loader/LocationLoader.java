package lib.weather.data.loader;

import android.content.Context;
import android.net.Uri;

import com.bstech.weatherlib.models.LocationModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import weatherlib.core.data.utils.WeatherDataUtils;

/** Looks up the forecast service's location key (with name and time zone) for coordinates. */
public class LocationLoader {

    public interface Listener {
        void onLoaded(LocationModel location);

        void onFailed();
    }

    /** Fills location's key, time zone and (when empty) address; its id and tab stay. */
    public static void load(Context context, LocationModel location, Listener listener) {
        // Locale.US keeps a dot as the decimal separator whatever the device language. Four
        // decimals, e.g. 48.8566,2.3522.
        String url = WeatherDataUtils.BASE_URL + "/locations/v1/cities/geoposition/search?q="
                + String.format(Locale.US, "%.4f,%.4f", location.getLatitude(), location.getLongitude());
        // There is no cache file, so any network or parse failure always ends in onFailed. read
        // fills and returns the same location object that was passed in.
        WeatherDataUtils.request(url, null, body -> read(new JSONObject(body), location), result -> {
            if (result != null) listener.onLoaded(result);
            else listener.onFailed();
        });
    }

    /** Reads one location object of the service into model. */
    public static LocationModel read(JSONObject json, LocationModel model) throws JSONException {
        // Overwrites key, time zone and coordinates. A missing Key, TimeZone.Name, GeoPosition or
        // name throws JSONException, and the request turns that into a null result.
        model.setLocationKey(json.getString("Key"));
        model.timeZoneId = json.getJSONObject("TimeZone").getString("Name");
        JSONObject position = json.getJSONObject("GeoPosition");
        model.setLatitude(position.getDouble("Latitude"));
        model.setLongitude(position.getDouble("Longitude"));
        // A non-empty address is kept. Otherwise it becomes "city, country", e.g. "Paris, France".
        if (model.address == null || model.address.isEmpty()) {
            model.address = json.getString("LocalizedName") + ", "
                    + json.getJSONObject("Country").getString("LocalizedName");
        }
        return model;
    }

    /**
     * Encoded because the key goes into a URL path.
     */
    static String keyPath(LocationModel location) {
        return Uri.encode(location.getLocationKey());
    }
}
