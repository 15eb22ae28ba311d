// Plain stand-in for the Baidu location SDK, not served by any registry.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Location client with no positioning hardware behind it: it gives a fix only when the system
 * property {@code ukongm.location} holds "lat,lng". Then, after {@link #start()}, the listeners get
 * that fix on the main thread at once and again every scan span while the client is started.
 */
public class LocationClient {
    private static final String LOCATION_PROPERTY = "ukongm.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation fix = readFix();
            if (!started || fix == null) {
                return;
            }
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(fix);
            }
            if (started && option.getScanSpan() > 0) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private static BDLocation readFix() {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        try {
            if (parts.length == 2) {
                return new BDLocation(Double.parseDouble(parts[0].trim()),
                        Double.parseDouble(parts[1].trim()), 0f);
            }
        } catch (NumberFormatException ignored) {
        }
        Log.w("LocationClient", LOCATION_PROPERTY + " is not \"lat,lng\": " + value);
        return null;
    }
}
