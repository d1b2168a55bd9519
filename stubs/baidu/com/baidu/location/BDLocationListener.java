/*
 * Stand-in for the Baidu location service: this device never gets a location fix here; the location callback (never called, see LocationClient).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
