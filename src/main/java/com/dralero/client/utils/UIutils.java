/*
 * Converts dp to pixels with the display density, rounding to the nearest pixel: 10dp at density
 * 2.75 gives 27.5 + 0.5, cut to 28.
 */
package com.dralero.client.utils;

import android.content.Context;

/**
 * 界面尺寸换算
 */
public class UIutils {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
