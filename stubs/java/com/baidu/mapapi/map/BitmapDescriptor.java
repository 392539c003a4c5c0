/* Stand-in for Baidu's map SDK (map renderer), not served by any registry; written from the app's callers. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
