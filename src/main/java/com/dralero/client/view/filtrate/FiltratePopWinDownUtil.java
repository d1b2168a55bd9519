/*
 * Shows a given content view as a full-width drop-down popup below an anchor view and dims the
 * host Activity window while it is open. The constructor stores the context, content view and
 * anchor view, then builds the PopupWindow at once, so show, hide and isShowing work right after
 * construction. show anchors the popup and lowers the window alpha to 0.6. The dismiss listener
 * set in init restores the alpha to 1 and then calls the optional OnDismissLisener, so it runs
 * however the popup closes.
 */
package com.dralero.client.view.filtrate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class FiltratePopWinDownUtil {
    private Context context;
    private PopupWindow popupWindow;
    private View relayView;
    private View contentView;
    private OnDismissLisener onDismissLisener;

    /**
     * @param context 上下文
     * @param contentView 需要显示的view
     *
     */
    public FiltratePopWinDownUtil(Context context, View contentView, View relayView) {
        this.context = context;
        this.contentView = contentView;
        this.relayView = relayView;
        // Building the popup here lets it exist before any call to show; calling the public init
        // again replaces it with a fresh PopupWindow.
        init();
    }

    @SuppressLint("WrongConstant")
    public void init() {
        popupWindow = new PopupWindow(contentView,// 布局文件
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A fully transparent background, so only the content view's own drawing is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Alpha is restored before the caller's listener runs, so that listener already
                // sees the undimmed window.
                setBackgroundAlpha(1f);
                if (onDismissLisener != null) {
                    onDismissLisener.onDismiss();
                }
            }
        });
    }

    /** 显示pop窗口
     *
     *
     */
    public void  show() {
        popupWindow.showAsDropDown(relayView);
        setBackgroundAlpha(0.6f); // 设置透明度
    }

    /**
     * 隐藏pop
     */
    public void hide(){
        // If the popup is not open, hide does nothing, so calling it twice is harmless.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    public void setOnDismissListener(OnDismissLisener onDismissLisener) {
        this.onDismissLisener = onDismissLisener;
    }

    public interface OnDismissLisener {
        void onDismiss();
    }

    // 判断pop是否正在显示
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setBackgroundAlpha(float bgAlpha) {
        // The context must be an Activity or this cast throws ClassCastException. Alpha 1 is fully
        // opaque and 0.6 is the dimmed state used by show.
        android.view.WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity)context).getWindow().setAttributes(lp);

    }
}
