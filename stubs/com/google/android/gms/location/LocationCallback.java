// Stand-in for location services' LocationCallback (com.google.android.gms.location): receives
// fixes and availability changes, both empty by default.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
