package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Replacement for OkGo (com.lzy.okgo.utils.HttpUtils): runs code on the Android main thread.
 */
public class HttpUtils {
    private static Handler mainHandler;

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** 已在主线程时直接执行，否则投递到主线程 */
    public static void runOnUiThread(Runnable runnable) {
        // OkGo always posts the runnable; here a main-thread call runs at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }
}
