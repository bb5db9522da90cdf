package com.alroren.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alroren.core.BTBApp;

/**
 * Network state as seen by the running application.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** False when no network is connected, or before the application has started. */
    public static boolean isConnected() {
        BTBApp app = BTBApp.getInstance();
        // With no application yet there is no context to ask, so this reports offline.
        if (app == null) return false;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null info, which also reads as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
