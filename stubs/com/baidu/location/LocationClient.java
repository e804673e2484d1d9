/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (not served). There is no location
 * service here: start() reports the location taken from a setting — the preference file "baidu_location"
 * (keys "latitude", "longitude", as strings), else the system properties baidu.location.latitude /
 * baidu.location.longitude — to every registered listener on the main thread, and again every scan span
 * while started. Without a setting nothing is reported (as with no fix).
 */
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = configuredLocation();
            if (location != null) {
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation configuredLocation() {
        SharedPreferences prefs = context.getSharedPreferences("baidu_location", Context.MODE_PRIVATE);
        String latitude = prefs.getString("latitude", System.getProperty("baidu.location.latitude"));
        String longitude = prefs.getString("longitude", System.getProperty("baidu.location.longitude"));
        if (latitude == null || longitude == null) {
            return null;
        }
        try {
            return new BDLocation(Double.parseDouble(latitude), Double.parseDouble(longitude));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
