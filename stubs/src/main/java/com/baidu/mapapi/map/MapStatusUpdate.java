// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.map;

/** A change of the map's camera, made by {@link MapStatusUpdateFactory}. */
public class MapStatusUpdate {
    private final MapStatus change;

    MapStatusUpdate(MapStatus change) {
        this.change = change;
    }

    MapStatus applyTo(MapStatus current) {
        return new MapStatus(change.target != null ? change.target : current.target,
                Float.isNaN(change.zoom) ? current.zoom : change.zoom);
    }
}
