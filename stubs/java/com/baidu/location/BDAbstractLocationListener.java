/* Stand-in for Baidu's map SDK (location device), not served by any registry; written from the app's callers. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
