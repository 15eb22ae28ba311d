// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

/** The map view of a layout (a plain map area, see {@link MapSurface}). */
public class MapView extends MapSurface {

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
