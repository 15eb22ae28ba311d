// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.search.geocode;

/** Receives the results of a {@link GeoCoder}, on the main thread. */
public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
