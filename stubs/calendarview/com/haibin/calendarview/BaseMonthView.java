// Replacement for com.haibin.calendarview (CalendarView): a month page of 6 rows x 7 days (weeks start on
// Sunday); lays out the cells and turns a tap on a day of the shown month into a click of CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Fills 42 cells starting from the Sunday on or before the first of the month, and splits the view
 * into 7 by 6 equal cells on resize. A touch that moves no more than the touch slop between down
 * and up counts as a tap on the cell under it, and only an in-month, in-range day reaches
 * CalendarView.onDayClick.
 */
public abstract class BaseMonthView extends BaseView {

    int mYear;
    int mMonth;
    private float downX, downY;

    public BaseMonthView(Context context) {
        super(context);
    }

    /** 填入 year 年 month 月(1-12)的 42 个格子 */
    void setup(CalendarView parent, int year, int month) {
        mParent = parent;
        mYear = year;
        mMonth = month;
        mItems.clear();
        java.util.Calendar today = java.util.Calendar.getInstance();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        for (int i = 0; i < 42; i++) {
            Calendar item = new Calendar();
            item.setYear(c.get(java.util.Calendar.YEAR));
            item.setMonth(c.get(java.util.Calendar.MONTH) + 1);
            item.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
            item.setWeek(c.get(java.util.Calendar.DAY_OF_WEEK) - 1);
            item.setCurrentMonth(item.getYear() == year && item.getMonth() == month);
            item.setCurrentDay(item.getYear() == today.get(java.util.Calendar.YEAR)
                    && item.getMonth() == today.get(java.util.Calendar.MONTH) + 1
                    && item.getDay() == today.get(java.util.Calendar.DAY_OF_MONTH));
            mItems.add(item);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = w / 7;
        mItemHeight = h / 6;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    Calendar calendar = getCalendarAt(event.getX(), event.getY());
                    // 只有本月的日子能点
                    if (calendar != null && calendar.isCurrentMonth() && mParent != null
                            && mParent.isInRange(calendar)) {
                        mParent.onDayClick(calendar);
                    }
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private Calendar getCalendarAt(float x, float y) {
        if (mItemWidth <= 0 || mItemHeight <= 0 || x < 0 || y < 0) {
            return null;
        }
        int col = (int) (x / mItemWidth);
        int row = (int) (y / mItemHeight);
        if (col > 6 || row > 5) {
            return null;
        }
        return mItems.get(row * 7 + col);
    }
}
