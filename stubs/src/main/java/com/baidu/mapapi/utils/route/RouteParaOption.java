// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

/** The two ends of a route. */
public class RouteParaOption {
    LatLng startPoint;
    LatLng endPoint;

    public RouteParaOption startPoint(LatLng startPoint) {
        this.startPoint = startPoint;
        return this;
    }

    public RouteParaOption endPoint(LatLng endPoint) {
        this.endPoint = endPoint;
        return this;
    }
}
