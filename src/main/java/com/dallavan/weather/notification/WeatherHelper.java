/*
 * Gathers static helpers for the weather notification: stored locations, device state, geocoding,
 * background images and display settings. Saved locations live in the app file location_list.json
 * as a JSON array. readLocationListJson supplies its raw text to loadLocationList, and
 * locationToJson and locationFromJson use the same three keys for single entries. saveBackground
 * and loadBackground share one PNG file named background in the cache directory. Several methods
 * read preferences from SettingsStore, and getAddressFromLocation also writes the resolved names
 * back to it.
 */
package com.dallavan.weather.notification;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bstech.weatherlib.models.LocationModel;
import com.weatherteam.dailyweather.forecast.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherHelper {

    /**
     * Linear scan that returns on the first match; an empty array yields false.
     */
    public static boolean arrayContains(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (value == array[i]) {
                return true;
            }
        }
        return false;
    }

    public static String readLocationListJson(Context context) {
        try {
            // createNewFile makes the file if it is absent, so a first run reads it as empty text
            // rather than failing to open it.
            File file = new File(context.getFilesDir(), "location_list.json");
            file.createNewFile();
            FileInputStream fis = context.openFileInput("location_list.json");
            InputStreamReader isr = new InputStreamReader(fis);
            StringBuilder sb = new StringBuilder();
            try (BufferedReader bufferedReader = new BufferedReader(isr)) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are joined with no separator, which keeps the JSON intact because line
                    // breaks between its tokens are only whitespace.
                    sb.append(line);
                }
            }
            return sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an I/O failure; callers get null, which loadLocationList treats like
        // an empty file.
        return null;
    }

    public static List<LocationModel> loadLocationList(Context context) {
        String locationListString = readLocationListJson(context);
        List<LocationModel> locationList = new ArrayList<>();
        // A null or empty file yields an empty list.
        if (!TextUtils.isEmpty(locationListString)) {
            try {
                JSONArray locationJsonArray = new JSONArray(locationListString);
                for (int i = 0; i < locationJsonArray.length(); i++) {
                    JSONObject json = locationJsonArray.getJSONObject(i);
                    LocationModel location = new LocationModel();
                    location.setLocationKey(json.getString("location_key"));
                    location.address = json.getString("location_address");
                    location.setId(json.getString("location_listener_key"));
                    // Tab indexes start at 1 and follow array order, so the third entry gets tab
                    // 3.
                    location.setTabIndex(i + 1);
                    locationList.add(location);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return locationList;
    }

    /**
     * Returns {widthPixels, heightPixels} of the default display, or {0, 0} when there is no
     * context or no window manager.
     */
    public static int[] getScreenSize(Context context) {
        if (context == null) {
            return new int[]{0, 0};
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            return new int[]{metrics.widthPixels, metrics.heightPixels};
        } else {
            return new int[]{0, 0};
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Writes the same three keys that loadLocationList and locationFromJson read, so one saved
     * entry round-trips through them.
     */
    public static String locationToJson(LocationModel location) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("location_key", location.getLocationKey());
        json.put("location_address", location.address);
        json.put("location_listener_key", location.getId());
        return json.toString();
    }

    public static LocationModel locationFromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        LocationModel location = new LocationModel();
        location.setLocationKey(jsonObject.getString("location_key"));
        location.address = jsonObject.getString("location_address");
        // Unlike loadLocationList, this sets no tab index.
        location.setId(jsonObject.getString("location_listener_key"));
        return location;
    }

    public static boolean hasWeatherAdvice() {
        SettingsStore settings = SettingsStore.getInstance();
        // Each toggle defaults to true, so with no stored settings this returns true; it is false
        // only when all four are stored as false.
        return settings.getBoolean("enable_umbrella", true)
                || settings.getBoolean("enable_coat", true)
                || settings.getBoolean("enable_high_temp", true)
                || settings.getBoolean("enable_low_temp", true);
    }

    public static String getAddressFromLocation(Context context, double lat, double lon) {
        StringBuilder fullAddress = new StringBuilder();
        String city = "";
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // Asks for at most one result and uses only the first.
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            if (addresses != null && !addresses.isEmpty()) {
                String temp;
                temp = addresses.get(0).getLocality();
                if (!TextUtils.isEmpty(temp)) {
                    // Parts are joined as locality, sub-admin area, admin area and country,
                    // skipping empty ones; with locality L, no sub-admin area, admin area A and
                    // country C the result is "L, A, C". If the country is missing, the text ends
                    // in ", ".
                    fullAddress.append(temp).append(", ");
                }
                temp = addresses.get(0).getSubAdminArea();
                if (!TextUtils.isEmpty(temp)) {
                    fullAddress.append(temp).append(", ");
                    // The city name prefers the sub-admin area and falls back to the admin area;
                    // the locality is never used for it, so in the example above the city is A.
                    city = temp;
                }
                temp = addresses.get(0).getAdminArea();
                if (!TextUtils.isEmpty(temp)) {
                    fullAddress.append(temp).append(", ");
                    if (city.isEmpty()) {
                        city = temp;
                    }
                }
                temp = addresses.get(0).getCountryName();
                if (!TextUtils.isEmpty(temp)) {
                    fullAddress.append(temp);
                }
                // Both names are stored only when a result exists; a null or empty result or an
                // IOException returns null and keeps the previous values.
                SettingsStore.getInstance().putString("cur_location_name", fullAddress.toString());
                SettingsStore.getInstance().putString("cur_city_name", city);
                return fullAddress.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getTimeFormat() {
        // The default is false, which gives the 12-hour pattern with an AM/PM marker.
        return SettingsStore.getInstance().getBoolean("is_24h_format", false)
                ? "HH:mm"
                : "hh:mm a";
    }

    public static void saveBackground(Context context, Bitmap bitmap) {
        File cacheDirectory = context.getCacheDir();
        // This fixed name is shared with loadBackground, and each save overwrites the previous
        // image.
        File tmpFile = new File(cacheDirectory, "background");
        try {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(tmpFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // If the file could not be opened, out is null here and nothing is written.
            if (out != null) {
                // PNG is lossless, so the encoder ignores the quality value of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap loadBackground(Context context) {
        Bitmap bitmap;
        File cacheDirectory = context.getCacheDir();
        File tmpFile = new File(cacheDirectory, "background");

        FileInputStream in;
        try {
            in = new FileInputStream(tmpFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // With no saved background yet, this returns null.
            return null;
        }
        // decodeStream returns null if the file holds no decodable image, so callers must handle
        // null here too.
        bitmap = BitmapFactory.decodeStream(in);
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap loadScaledImage(Context context, String imageUrl) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ImageLoader imageLoader = new ImageLoader(context);
        Bitmap bitmap = imageLoader.load(imageUrl, metrics.widthPixels);
        // The loader receives only the screen width, while the scaling step receives both width
        // and height.
        return BitmapScaler.scale(bitmap, metrics.widthPixels, metrics.heightPixels);
    }

    // Maps a weather condition code to its background drawable
    public static int getBackgroundResource(int conditionCode) {
        // Codes not listed, such as 4, 5, 27 or anything above 44, fall to dt_clear_day_bg.
        switch (conditionCode) {
            case 35:
            case 36:
            case 38:
                return R.drawable.nt_partly_cloudy_night_bg;
            case 39:
            case 40:
            case 43:
            case 44:
                // Alternates between two rain backgrounds
                return System.currentTimeMillis() % 2 == 0
                        ? R.drawable.nt_rain_bg
                        : R.drawable.nt_rainy_night_bg;
            case 41:
            case 42:
                return R.drawable.nt_thunderstrom_night_bg;
            case 37:
                return R.drawable.nt_foggy_night_bg;
            case 31:
                return R.drawable.nt_snowy_night_bg;
            case 33:
            case 34:
                return R.drawable.nt_clear_night_bg;
            case 7:
            case 6:
                return R.drawable.dt_partly_cloudy_day_bg;
            case 29:
            case 26:
            case 21:
            case 18:
            case 14:
            case 13:
            case 12:
                return R.drawable.dt_rainy_day_bg;
            case 20:
            case 19:
                return R.drawable.dt_cloudy_bg;
            case 17:
            case 16:
            case 15:
                return R.drawable.dt_thunderstrom_day_bg;
            case 11:
            case 8:
                return R.drawable.dt_foggy_day_bg;
            case 25:
            case 24:
            case 23:
            case 22:
                return R.drawable.dt_snowy_day_bg;
            case 3:
            case 2:
            case 1:
                return R.drawable.dt_sunnyy_day_bg;
            case 32:
                return R.drawable.dt_wind_bg;
            default:
                return R.drawable.dt_clear_day_bg;
        }
    }
}
