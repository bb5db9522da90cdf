package weatherdata.location.search.tasks;

import android.content.Context;
import android.net.Uri;

import com.bstech.weatherlib.models.LocationModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import lib.weather.data.loader.LocationLoader;
import weatherdata.location.search.events.LocationSearchRegistry;
import weatherlib.core.data.utils.WeatherDataUtils;

/** Location search by name, reported to LocationSearchRegistry's callback. */
public class LocationSearch {

    /**
     * query is passed back because overlapping searches run on separate threads and may answer out
     * of order.
     */
    public interface Callback {
        /** fallback: the answer of the fallback search, after which none follows. */
        void onLocationsLoaded(List<LocationModel> locations, String query, boolean fallback);
    }

    /** Cities whose name matches the query. */
    public static void search(Context context, String query) {
        run("/locations/v1/cities/search?q=", query, false);
    }

    /** The broader search: cities, regions and countries whose name contains the query. */
    public static void searchFallback(Context context, String query) {
        run("/locations/v1/search?q=", query, true);
    }

    private static void run(String path, String query, boolean fallback) {
        // The query is URL-encoded. There is no cache file, so offline gives an empty list.
        WeatherDataUtils.request(WeatherDataUtils.BASE_URL + path + Uri.encode(query), null, body -> {
            JSONArray array = new JSONArray(body);
            List<LocationModel> locations = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // One malformed entry throws, and the whole answer is then reported empty, not
                // just that entry.
                locations.add(LocationLoader.read(array.getJSONObject(i), new LocationModel()));
            }
            return locations;
        }, locations -> {
            Callback callback = LocationSearchRegistry.getInstance().getCallback();
            if (callback != null) {
                // A failed search is reported as an empty list, the same as no matches.
                callback.onLocationsLoaded(locations != null ? locations : new ArrayList<>(), query, fallback);
            }
        });
    }
}
