// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.map;

import android.os.Bundle;

/** Something drawn on a {@link BaiduMap}, carrying the caller's extra info. */
public abstract class Overlay {
    final int zIndex;
    private Bundle extraInfo;

    Overlay(int zIndex) {
        this.zIndex = zIndex;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
