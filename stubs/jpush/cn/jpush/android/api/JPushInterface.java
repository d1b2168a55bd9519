/*
 * Stand-in for the JPush push service: there is no push server here. init and setDebugMode
 * do nothing, no message ever arrives, and the device has no registration id ("").
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void init(Context context) {
        // 没有推送服务器，不做任何事
    }

    public static void setDebugMode(boolean debug) {
        // 没有日志可开关
    }

    /** 没有注册到推送服务器，所以没有 registration id */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
