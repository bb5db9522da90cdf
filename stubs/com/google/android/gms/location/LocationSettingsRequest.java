// Stand-in for location services' LocationSettingsRequest (com.google.android.gms.location): the
// request whose settings are to be checked; the stand-in check looks at the providers only.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        /**
         * The request is dropped, where the library keeps it for the check.
         */
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
