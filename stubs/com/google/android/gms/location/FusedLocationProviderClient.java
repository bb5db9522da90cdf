// Stand-in for location services' FusedLocationProviderClient (com.google.android.gms.location):
// hands on to the platform LocationManager (its last known fixes, its providers and its updates).
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known fix of the enabled providers, or null when there is none. */
    public Task<Location> getLastLocation() {
        // Picks the newest last known fix among the platform's enabled providers; the real client
        // returns the last location of its fused provider instead.
        try {
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return Tasks.forResult(newest);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /** High accuracy listens to the gps and network providers, other priorities to network only. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onProviderEnabled(@NonNull String provider) {
                callback.onLocationAvailability(new LocationAvailability(true));
            }

            @Override
            public void onProviderDisabled(@NonNull String provider) {
                callback.onLocationAvailability(new LocationAvailability(
                        manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)));
            }
        };
        try {
            // The request's fastest interval is never read, and only the platform's gps and
            // network providers are used; the real client mixes its sources inside Play services.
            if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, listener, looper);
            }
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.getInterval(), 0, listener, looper);
        } catch (SecurityException e) {
            manager.removeUpdates(listener);
            return Tasks.forException(e);
        }
        listeners.put(callback, listener);
        // No fix known yet: the request starts by reporting that no location is available.
        if (getLastLocation().getResult() == null) {
            new Handler(looper).post(() -> callback.onLocationAvailability(new LocationAvailability(false)));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            manager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
