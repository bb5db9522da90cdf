package com.dallavan.weather.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallavan.weather.MyApplication;

/**
 * The app's settings, kept in one SharedPreferences file reached through the application context.
 * Every put is applied at once, so a get right after it sees the new value.
 */
public class SettingsStore {
    private static final SettingsStore instance = new SettingsStore();

    /**
     * Needs MyApplication.onCreate to have run, since the store reads through its instance.
     */
    public static SettingsStore getInstance() {
        return instance;
    }

    private static SharedPreferences prefs() {
        // Fetched on every call rather than kept; the system returns the same instance for one
        // file name.
        return MyApplication.getInstance().getSharedPreferences("weather_pref", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the value before the write ends.
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
