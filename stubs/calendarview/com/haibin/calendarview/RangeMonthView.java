// Replacement for com.haibin.calendarview (CalendarView): month page for range selection; draws every cell
// through the subclass's onDrawSelected / onDrawText (onDrawScheme for marked days).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Draws once it has cells and a size: onDrawSelected for selected in-month days, onDrawText for
 * every cell, and never onDrawScheme, which the library calls for days with a scheme.
 */
public abstract class RangeMonthView extends BaseMonthView {

    public RangeMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems.isEmpty() || mItemWidth <= 0 || mItemHeight <= 0) {
            return;
        }
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean isSelected = calendar.isCurrentMonth() && mParent != null && mParent.isSelected(calendar);
            if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false, true, mParent.isBetweenEnds(calendar));
            }
            onDrawText(canvas, calendar, x, y, false, isSelected);
        }
    }

    /** 是否在日历可用的年份范围内 */
    protected boolean isInRange(Calendar calendar) {
        return mParent == null || mParent.isInRange(calendar);
    }

    /**
     * 画选中的日子；isInRange 为 true 表示在起止日之间(不含两端)。返回 true 时还会画标记。
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y,
                                              boolean hasScheme, boolean isSelected, boolean isInRange);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y,
                                       boolean hasScheme, boolean isSelected);
}
