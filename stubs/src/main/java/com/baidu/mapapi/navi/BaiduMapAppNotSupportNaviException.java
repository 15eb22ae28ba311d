// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.navi;

/** Thrown when the Baidu Map app, which a route call needs, is missing or too old. */
public class BaiduMapAppNotSupportNaviException extends Exception {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
