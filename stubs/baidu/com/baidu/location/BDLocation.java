/*
 * Stand-in for the Baidu location service: this device never gets a location fix here; a location value (none is ever delivered, see LocationClient).
 */
package com.baidu.location;

public class BDLocation {
    /** 定位失败（没有结果） */
    public static final int TypeNone = 0;

    private double latitude;
    private double longitude;
    private float radius;
    private int locType = TypeNone;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }
}
