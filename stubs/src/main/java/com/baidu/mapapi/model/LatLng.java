// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.model;

/** A point in degrees of latitude and longitude. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
