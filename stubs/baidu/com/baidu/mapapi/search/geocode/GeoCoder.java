/*
 * Stand-in for the Baidu map search service (not reachable here): geocode() answers, on the main thread, with a GeoCodeResult that has no data
 * (error RESULT_NOT_FOUND).
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final OnGetGeoCoderResultListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onGetGeoCodeResult(new GeoCodeResult());
                }
            });
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
