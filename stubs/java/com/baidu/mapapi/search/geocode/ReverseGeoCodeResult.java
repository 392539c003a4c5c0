/* Stand-in for Baidu's map SDK (geocoding server), not served by any registry; written from the app's callers. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {

    private final LatLng location;
    private final int cityCode;

    ReverseGeoCodeResult(LatLng location, int cityCode) {
        this.location = location;
        this.cityCode = cityCode;
    }

    /** The point's coordinates, e.g. "31.2304,121.4737附近". */
    public String getSematicDescription() {
        return String.format("%.4f,%.4f附近", location.latitude, location.longitude);
    }

    public int getCityCode() {
        return cityCode;
    }
}
