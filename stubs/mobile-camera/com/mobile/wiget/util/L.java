/*
 * Stand-in for the DVR/NVR camera device SDK: the camera device is never reachable here; the SDK's log helper (android.util.Log).
 */
package com.mobile.wiget.util;

import android.util.Log;

public class L {
    private static final String TAG = "camera";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
