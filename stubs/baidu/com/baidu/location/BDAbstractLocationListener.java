/*
 * Stand-in for the Baidu location service: this device never gets a location fix here; the location callback as an abstract class (never called, see LocationClient).
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public BDAbstractLocationListener() {
    }

    public abstract void onReceiveLocation(BDLocation location);
}
