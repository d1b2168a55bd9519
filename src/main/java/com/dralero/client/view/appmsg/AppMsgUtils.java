/*
 * Wraps Toast for a single activity: show and showInfo use the short duration and showAlert the
 * long one. All three go through toast, which skips null or empty text and does nothing when the
 * activity is null.
 */
package com.dralero.client.view.appmsg;

import android.app.Activity;
import android.widget.Toast;

/**
 * 页面上的简短提示（错误、信息、警告），以 Toast 显示。
 */
public class AppMsgUtils {
    private Activity activity;

    public AppMsgUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * 一般提示，网络请求的错误信息都走这里
     */
    public void show(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void showInfo(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void showAlert(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    private void toast(String msg, int duration) {
        // 没有页面或没有内容时不提示
        if (activity == null || msg == null || msg.length() == 0) {
            return;
        }
        // The toast is created from the application context rather than from the activity itself.
        Toast.makeText(activity.getApplicationContext(), msg, duration).show();
    }
}
