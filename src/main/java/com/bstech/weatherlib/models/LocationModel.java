/*
 * A mutable place record that crosses Android component boundaries as a Parcelable: writeToParcel
 * stores its eight fields, and CREATOR rebuilds the object through the protected Parcel
 * constructor, which reads them back in the same order.
 */
package com.bstech.weatherlib.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place: coordinates, the forecast service's location key, and the id under which its
 * listeners are registered (saved as the listener key in location_list.json). The tab index is
 * the page in the pager; home is 0.
 */
public class LocationModel implements Parcelable {
    public String address;
    public String timeZoneId;
    /** 0: fresh lookup, 1: cached home, 2: moved far from the cached home. */
    public int status;
    private String locationKey;
    /**
     * Starts as an empty string rather than null, so getId returns "" for models built with the
     * no-arg or coordinate constructors until setId is called.
     */
    private String id = "";
    private int tabIndex;
    private double latitude;
    private double longitude;

    public LocationModel() {
    }

    /**
     * Only the coordinates are set; locationKey, address and timeZoneId stay null, id stays "",
     * and tabIndex and status stay 0.
     */
    public LocationModel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LocationModel(String locationKey, String address, String id, int tabIndex) {
        this.locationKey = locationKey;
        this.address = address;
        this.id = id;
        this.tabIndex = tabIndex;
    }

    /**
     * The reads must match writeToParcel in order and type: address, timeZoneId, status,
     * locationKey, id, tabIndex, latitude, longitude. A field added in one place but not at the
     * same position in the other shifts every later read onto the wrong bytes.
     */
    protected LocationModel(Parcel in) {
        address = in.readString();
        timeZoneId = in.readString();
        status = in.readInt();
        locationKey = in.readString();
        id = in.readString();
        tabIndex = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel strings may be null, so a null address, zone or key comes back as null.
        dest.writeString(address);
        dest.writeString(timeZoneId);
        dest.writeInt(status);
        dest.writeString(locationKey);
        dest.writeString(id);
        dest.writeInt(tabIndex);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<LocationModel> CREATOR = new Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel in) {
            return new LocationModel(in);
        }

        @Override
        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };

    public String getLocationKey() {
        return locationKey;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
