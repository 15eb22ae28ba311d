// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/**
 * The drawing shared by {@link MapView} and {@link TextureMapView}: a plain light map area, each
 * marker and the info window as a tappable image placed by Web Mercator projection around the
 * camera target, and the "my location" dot.
 */
abstract class MapSurface extends FrameLayout {
    private static final int MAP_COLOR = 0xFFF2EFE9;
    private static final int DOT_COLOR = 0xFF3385FF;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    MapSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A flat colour fills the view where the Baidu SDK would draw map tiles, so no map data is
        // loaded or shown.
        setBackgroundColor(MAP_COLOR);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here, whereas the Baidu MapView's onPause pauses the map's rendering.
     */
    public void onPause() {
    }

    /**
     * Empty here, whereas the Baidu MapView's onResume resumes the map's rendering.
     */
    public void onResume() {
    }

    /** Detaches the map: later changes to it are no longer drawn. */
    public void onDestroy() {
        map.detach();
        removeAllViews();
    }

    /** Rebuilds the marker and info window views from the map's state. */
    void refresh() {
        removeAllViews();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                final Marker marker = (Marker) overlay;
                ImageView view = addImage(marker.icon, marker);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        map.performMarkerClick(marker);
                    }
                });
            }
        }
        final InfoWindow window = map.getInfoWindow();
        if (window != null) {
            ImageView view = addImage(window.bitmap, window);
            if (window.listener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.listener.onInfoWindowClick();
                    }
                });
            }
        }
        invalidate();
    }

    private ImageView addImage(BitmapDescriptor descriptor, Object tag) {
        ImageView view = new ImageView(getContext());
        Bitmap bitmap = descriptor != null ? descriptor.getBitmap() : null;
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
        view.setTag(tag);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            LatLng point;
            int offset = 0;
            if (tag instanceof Marker) {
                point = ((Marker) tag).position;
            } else if (tag instanceof InfoWindow) {
                point = ((InfoWindow) tag).position;
                offset = ((InfoWindow) tag).yOffset;
            } else {
                continue;
            }
            // The image stands on the point: its bottom centre is there (plus the offset).
            int x = Math.round(screenX(point));
            int y = Math.round(screenY(point)) + offset;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(x - w / 2, y - h, x - w / 2 + w, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MyLocationData data = map.getLocationData();
        if (!map.isMyLocationEnabled() || data == null) {
            return;
        }
        LatLng here = new LatLng(data.latitude, data.longitude);
        float x = screenX(here);
        float y = screenY(here);
        MyLocationConfiguration config = map.getLocationConfiguration();
        Bitmap custom = config != null && config.customMarker != null
                ? config.customMarker.getBitmap() : null;
        if (custom != null) {
            canvas.drawBitmap(custom, x - custom.getWidth() / 2f, y - custom.getHeight() / 2f, null);
            return;
        }
        // Only a fixed-size dot is drawn, and the accuracy and direction in the data are ignored,
        // while the Baidu SDK draws an accuracy circle around the location.
        float radius = 6 * getResources().getDisplayMetrics().density;
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(x, y, radius * 1.4f, dotPaint);
        dotPaint.setColor(DOT_COLOR);
        canvas.drawCircle(x, y, radius, dotPaint);
    }

    private float screenX(LatLng point) {
        return getWidth() / 2f + (float) (worldX(point) - worldX(map.getMapStatus().target));
    }

    private float screenY(LatLng point) {
        return getHeight() / 2f + (float) (worldY(point) - worldY(map.getMapStatus().target));
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.getMapStatus().zoom);
    }

    private double worldX(LatLng point) {
        return (point.longitude + 180) / 360 * worldSize();
    }

    private double worldY(LatLng point) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, point.latitude)));
        double mercator = Math.log(Math.tan(lat) + 1 / Math.cos(lat));
        return (1 - mercator / Math.PI) / 2 * worldSize();
    }
}
