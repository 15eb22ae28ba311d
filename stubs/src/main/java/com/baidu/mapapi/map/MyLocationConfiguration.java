// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.map;

/** How the "my location" dot is drawn: a custom icon, or a plain dot when that is null. */
public class MyLocationConfiguration {
    /** How the map follows the location; this stand-in never moves the map by itself. */
    public enum LocationMode {
        NORMAL
    }

    final LocationMode mode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection,
            BitmapDescriptor customMarker) {
        this.mode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
