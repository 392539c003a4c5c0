/* Stand-in for Baidu's map SDK (location device), not served by any registry; written from the app's callers. */
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;

    public void setIsNeedAddress(boolean need) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedAltitude(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String coorType) {
    }

    /** Interval between fixes in ms; 0 gives one fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
