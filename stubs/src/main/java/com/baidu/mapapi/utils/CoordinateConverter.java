// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/** Converts coordinates to the map's; COMMON coordinates are taken as they are. */
public class CoordinateConverter {
    /** The kind of the source coordinates. */
    public enum CoordType {
        COMMON
    }

    private CoordType from = CoordType.COMMON;
    private LatLng source;

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng source) {
        this.source = source;
        return this;
    }

    /** The converted point, or null when no point was given. */
    public LatLng convert() {
        if (source == null) {
            return null;
        }
        return new LatLng(source.latitude, source.longitude);
    }
}
