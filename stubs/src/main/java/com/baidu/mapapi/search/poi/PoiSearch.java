// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.search.poi;

/** Point-of-interest search; the app only declares a field of this type. */
public class PoiSearch {

    private PoiSearch() {
    }
}
