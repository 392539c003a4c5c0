/* Stand-in for Baidu's map SDK (route server), not served by any registry; written from the app's callers. */
package com.baidu.mapapi.search.route;

import java.util.Collections;
import java.util.List;

public class DrivingRouteResult {

    private final List<DrivingRouteLine> routeLines;

    DrivingRouteResult(DrivingRouteLine routeLine) {
        routeLines = Collections.singletonList(routeLine);
    }

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
