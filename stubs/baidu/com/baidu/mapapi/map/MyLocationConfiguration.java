/*
 * Stand-in for the Baidu map service (map tiles, search and location are not reachable here): how the my-location dot is shown; the app only declares a LocationMode field.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL,
        FOLLOWING,
        COMPASS
    }
}
