/* Stand-in for Baidu's map SDK (geocoding server), not served by any registry; written from the app's callers. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

/**
 * Answers a reverse geocode on the main looper, built from the given point and the city code of the
 * trip.location setting (0 without one).
 */
public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        String setting = System.getProperty("trip.location");
        int cityCode = setting == null ? 0 : Integer.parseInt(setting.split(",")[3]);
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, cityCode);
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetReverseGeoCodeResult(result));
    }

    public void destroy() {
    }
}
