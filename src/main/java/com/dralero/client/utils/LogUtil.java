/*
 * Static debug and info logging that writes only while the public flag OPENLOG is true.
 */
package com.dralero.client.utils;

import android.util.Log;

/**
 * 日志开关：OPENLOG 为 false 时不输出（BaseApplication 在可调试包里打开）
 */
public class LogUtil {
    public static boolean OPENLOG = false;
    private static final String TAG = "LogUtil";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (OPENLOG) {
            // String.valueOf lets a null message print as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (OPENLOG) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
