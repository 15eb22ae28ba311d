// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.map;

/** Describes an {@link Overlay} before {@link BaiduMap#addOverlay} makes it. */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
