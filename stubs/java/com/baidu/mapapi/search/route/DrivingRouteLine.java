/* Stand-in for Baidu's map SDK (route server), not served by any registry; written from the app's callers. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A route of one step going straight from start to end.
 */
public class DrivingRouteLine {

    private final List<DrivingStep> steps;

    DrivingRouteLine(LatLng start, LatLng end) {
        steps = Collections.singletonList(new DrivingStep(Arrays.asList(start, end)));
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    public static class DrivingStep {

        private final List<LatLng> wayPoints;

        DrivingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
