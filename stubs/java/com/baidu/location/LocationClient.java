/* Stand-in for Baidu's map SDK (location device), not served by any registry; written from the app's callers. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's position from the system property trip.location
 * ("lat,lng,city,cityCode,address"), on start and every scan span while started; no property, no fix.
 */
public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private int scanSpan;
    private BDLocation lastKnownLocation;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            String setting = System.getProperty("trip.location");
            if (setting != null) {
                lastKnownLocation = new BDLocation(setting.split(",", 5));
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(lastKnownLocation);
                }
            }
            if (scanSpan > 0) {
                handler.postDelayed(this, scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        scanSpan = option.scanSpan;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        handler.removeCallbacks(scan);
        handler.post(scan);
    }

    public void stop() {
        handler.removeCallbacks(scan);
    }

    public BDLocation getLastKnownLocation() {
        return lastKnownLocation;
    }
}
