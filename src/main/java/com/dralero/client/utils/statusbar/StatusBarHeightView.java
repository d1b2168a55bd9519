/*
 * Provides a LinearLayout that makes room for the system status bar, reading that bar's height
 * once in init from the platform dimen status_bar_height. The styleable attribute at index 0 picks
 * the mode. Type 0, the default, makes the view exactly that tall; type 1 keeps normal measuring
 * and adds the height as top padding instead.
 */
package com.dralero.client.utils.statusbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dralero.client.R;

public class StatusBarHeightView extends LinearLayout {

    private int statusBarHeight;

    private int type;

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        //获取状态栏高度
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }
        //获取布局属性type
        if (attrs != null) {
            // Index 0 is the first attribute declared in the StatusBarHeightView styleable, and
            // recycle must follow so the TypedArray goes back to the shared pool.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            type = ta.getInt(0, 0);
            ta.recycle();
        }
        //根据type设置statusBarView高度
        if (type == 1) {
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (type == 0) {
            // Type 0 ignores children and the height spec, so below KITKAT, or when the dimen
            // resource is missing, the view measures zero pixels tall.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
