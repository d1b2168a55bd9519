/*
 * Stand-in for the Baidu map service (map tiles, search and location are not reachable here): a marker kept by BaiduMap (position, icon, title, extra info); nothing is drawn.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    String title;

    Marker() {
    }
}
