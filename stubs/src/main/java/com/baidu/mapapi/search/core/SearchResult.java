// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.search.core;

/** The outcome shared by every search result. */
public class SearchResult {
    /** Why a search gave no result, or NO_ERROR. */
    public enum ERRORNO {
        NO_ERROR,
        NETWORK_ERROR
    }

    public ERRORNO error;
}
