// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

/**
 * Address search through the platform's geocoder: each request is answered later, on the main
 * thread, with the point found or with an error and no location.
 */
public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the search with the platform's geocoder, which the device may or may not provide;
     * returns whether it was accepted.
     */
    public boolean geocode(final GeoCodeOption option) {
        if (option == null || option.address == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LatLng found = null;
                try {
                    List<Address> addresses = new Geocoder(SDKInitializer.getContext()).getFromLocationName(
                            (option.city == null ? "" : option.city) + option.address, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        found = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
                    }
                } catch (IOException e) {
                    Log.w("GeoCoder", "no address found for " + option.city + " " + option.address, e);
                }
                final LatLng location = found;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetGeoCodeResult(new GeoCodeResult(location == null
                                    ? SearchResult.ERRORNO.NETWORK_ERROR : SearchResult.ERRORNO.NO_ERROR, location));
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    /** Drops the listener and any answer not yet delivered. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
