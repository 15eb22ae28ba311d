// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

/** The map view of a layout drawn into a texture in the real SDK; here the same plain map area as {@link MapView}. */
public class TextureMapView extends MapSurface {

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
