/*
 * Stand-in for the Baidu map service (map tiles, search and location are not reachable here): a plain FrameLayout that draws no map. getMap() hands out one BaiduMap that keeps
 * what the app sets (markers, map status, my-location data); the life-cycle calls do nothing.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap baiduMap = new BaiduMap();
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final BaiduMap getMap() {
        return baiduMap;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onDestroy() {
    }
}
