/*
 * Stand-in for the Baidu map service (map tiles, search and location are not reachable here): the description of an overlay, turned into an Overlay by BaiduMap.addOverlays.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
