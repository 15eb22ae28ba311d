// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** The address found for a point (no reverse search is made by this stand-in). */
public class ReverseGeoCodeResult extends SearchResult {
}
