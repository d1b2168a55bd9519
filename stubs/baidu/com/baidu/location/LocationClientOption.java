/*
 * Stand-in for the Baidu location service: this device never gets a location fix here; the request settings the app passes; kept, they change nothing.
 */
package com.baidu.location;

public final class LocationClientOption {
    String coorType;
    int scanSpan;
    boolean openGps;
    LocationMode locationMode;

    public LocationClientOption() {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
