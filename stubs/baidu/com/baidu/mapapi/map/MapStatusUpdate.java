/*
 * Stand-in for the Baidu map service (map tiles, search and location are not reachable here): a change of the map status (a new status, or only a new centre).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final LatLng center;

    MapStatusUpdate(MapStatus status, LatLng center) {
        this.status = status;
        this.center = center;
    }

    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return status;
        }
        return new MapStatus(center, current.zoom);
    }
}
