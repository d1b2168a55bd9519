/*
 * Stand-in for the Baidu map service (map tiles, search and location are not reachable here): makes marker images; the resource is not decoded.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
