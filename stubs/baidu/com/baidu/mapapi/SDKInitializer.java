/*
 * Stand-in for the Baidu map service (map tiles, search and location are not reachable here): there is no map engine to start, so initialize only keeps the coordinate type.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
