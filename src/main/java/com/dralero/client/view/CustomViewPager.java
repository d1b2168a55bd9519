/*
 * A ViewPager whose pages change only through setCurrentItem, because it neither intercepts nor
 * consumes touch events, and whose height follows the page shown. Callers register page views with
 * setViewForPosition and then call resetHeight with the shown index. onMeasure measures that page
 * with an unbounded height and fixes the pager to exactly that height. A child whose class name
 * matches the map view is reported as scrollable, so drags over it are left to the map.
 */
package com.dralero.client.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 功能：兼容与xml中引用百度地图的viewpager
 */

public class CustomViewPager extends ViewPager {
    /**
     * Pages keyed by position. Only the count is tested against the current index, so with keys 0,
     * 1 and 2 any index below 3 is measured.
     */
    private HashMap<Integer, View> mChildrenViews = new LinkedHashMap<Integer, View>();
    /**
     * Last height measured from the current page. It stays 0 until a page has been measured.
     */
    private int height = 0;
    private int currentIndex;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setCurrentItem(int item) {
        // This overload never animates; it always jumps straight to the page.
        super.setCurrentItem(item, false);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here and in onTouchEvent means a swipe never turns the page.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        //是百度地图的MapView则由地图自身处理滚动
        if (v.getClass().getName().equals("com.baidu.mapapi.map.MapView")) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mChildrenViews.size() > currentIndex) {
            View child = (View) mChildrenViews.get(currentIndex);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED));
            height = child.getMeasuredHeight();
        }
        // With no registered pages, the parent's height spec is passed through unchanged.
        super.onMeasure(widthMeasureSpec,
                mChildrenViews.size() == 0 ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    // 重新计算ViewPager的高度
    public void resetHeight(int current) {
        currentIndex = current;

        if ((mChildrenViews.size() > current)) {
            // The cast requires a LinearLayout parent. The height is the one stored by the last
            // onMeasure, and setLayoutParams requests a new layout in which the page at the new
            // index is measured.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        height);
            } else {
                layoutParams.height = height;
            }
            setLayoutParams(layoutParams);
        }
    }


    public void setViewForPosition(View view, int position) {
        mChildrenViews.put(position, view);
    }
}
