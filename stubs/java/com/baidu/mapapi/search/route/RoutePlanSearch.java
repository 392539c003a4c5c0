/* Stand-in for Baidu's map SDK (route server), not served by any registry; written from the app's callers. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

/**
 * Answers a driving search on the main looper with one straight line from start to end; a destroyed
 * search answers nothing more.
 */
public class RoutePlanSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void drivingSearch(DrivingRoutePlanOption option) {
        DrivingRouteResult result = new DrivingRouteResult(
                new DrivingRouteLine(option.from.location, option.to.location));
        handler.post(() -> listener.onGetDrivingRouteResult(result));
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
