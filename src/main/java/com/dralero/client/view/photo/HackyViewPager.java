/*
 * Wraps ViewPager's touch interception and touch handling so that an IllegalArgumentException from
 * either is swallowed. Any other exception still propagates.
 */
package com.dralero.client.view.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 查看大图用的 ViewPager：双指缩放时 ViewPager 可能因手指索引失效抛 IllegalArgumentException，
 * 这里吞掉该异常，避免缩放图片时崩溃。
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child, such as the zoomed image.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false reports the event as not consumed.
            return false;
        }
    }
}
