/*
 * Converts dp to pixels and reports the screen width, either in raw pixels or converted back to
 * dp, rounding each conversion to the nearest integer.
 */
package com.dralero.client.utils.shanyanui;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 一键登录界面配置用的屏幕尺寸工具
 */
public class AbScreenUtils {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度，isDp 为 true 时以 dp 为单位，否则为 px
     */
    public static int getScreenWidth(Context context, boolean isDp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Dividing by density turns pixels into dp: 1080 px at density 3 gives 360 dp.
        return isDp ? (int) (dm.widthPixels / dm.density + 0.5f) : dm.widthPixels;
    }
}
