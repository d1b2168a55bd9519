package com.dralero.client.view.dropdown;

import android.content.Context;
import android.view.View;

import com.dralero.client.view.filtrate.FiltratePopWinDownUtil;

/**
 * 锚点下方弹出的菜单窗口（"更多"菜单等）。
 * 与筛选菜单的弹窗是同一个东西，这里直接沿用 FiltratePopWinDownUtil 的显示、隐藏和背景变暗。
 */
public class PopWinDownUtil extends FiltratePopWinDownUtil {

    /**
     * @param context     必须是 Activity（显示时调暗它的窗口）
     * @param contentView 弹出的内容
     * @param relayView   锚点，内容显示在它下方
     */
    public PopWinDownUtil(Context context, View contentView, View relayView) {
        super(context, contentView, relayView);
    }
}
