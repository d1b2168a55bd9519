/*
 * Stand-in for the Baidu map service (map tiles, search and location are not reachable here): something put on the map (here only markers); keeps its extra-info Bundle.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
