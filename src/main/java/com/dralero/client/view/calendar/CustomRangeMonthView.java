/*
 * Draws each day cell of a range-selection month grid for the haibin CalendarView library.
 * Selected cells get a filled green rectangle, in the lighter green_30 colour when the day lies
 * inside the chosen range, and days with a scheme get an outlined circle. The day number is drawn
 * on top in a paint picked from the day's state. onPreviewHook runs before the cells are drawn and
 * fixes the circle radius and stroke style that onDrawScheme uses later.
 */
package com.dralero.client.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.dralero.client.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.RangeMonthView;

public class CustomRangeMonthView extends RangeMonthView {

    /**
     * Radius of the scheme circle, recomputed from the cell size in onPreviewHook.
     */
    private int mRadius;
    private Paint mSelectPaint = new Paint();
    private Paint mSelectPaint1 = new Paint();

    public CustomRangeMonthView(Context context) {
        super(context);
        mSelectPaint.setColor(ContextCompat.getColor(context, R.color.green));
        mSelectPaint1.setColor(ContextCompat.getColor(context, R.color.green_30));
        mSelectPaint4.setColor(ContextCompat.getColor(context, R.color.white));
    }

    private Paint mSelectPaint3 = new Paint();
    private Paint mSelectPaint2 = new Paint();
    private Paint mSelectPaint4 = new Paint();

    /**
     * The radius follows the current cell size, and integer division truncates before doubling: a
     * 100 by 120 cell gives 100 / 5 * 2 = 40, while a 48 pixel side gives 9 * 2 = 18. The scheme
     * paint is switched to stroke so onDrawScheme outlines the circle instead of filling it.
     */
    @Override
    protected void onPreviewHook() {
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Fills the whole cell from (x, y) to (x + mItemWidth, y + mItemHeight). A selected day inside
     * the range uses the green_30 paint, and every other case uses the full green paint.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y,
                                     boolean hasScheme, boolean isSelected, boolean isInRange) {

        int cx = mItemWidth / 2;
        int cy = mItemHeight / 2;

        if (isSelected) {
            if (isInRange) {
                canvas.drawRect(x, y + mItemHeight, x + mItemWidth, y, mSelectPaint1);
            } else {
                canvas.drawRect(x, y + mItemHeight, x + mItemWidth, y, mSelectPaint);
            }
        } else {
            canvas.drawRect(x, y + mItemHeight, x + mItemWidth, y, mSelectPaint);
        }
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // The circle is centred in the cell and uses the radius computed in onPreviewHook.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSchemePaint);

    }

    /**
     * Picks the text paint by state. A selected day always uses mSelectTextPaint. Otherwise today
     * uses mCurDayTextPaint, and a day of the shown month that is in range and not intercepted
     * uses the scheme or current-month paint depending on hasScheme. Everything else falls back to
     * mOtherMonthTextPaint.
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float baseLineY = y + mTextBaseLine;
        boolean isInRange = isInRange(calendar);
        // onCalendarIntercept returning true marks a day that may not be chosen, so that day is
        // drawn like a day of another month.
        boolean isSelectable = !onCalendarIntercept(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLineY , mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLineY ,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange && isSelectable ? mSchemeTextPaint :
                                    mOtherMonthTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseLineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() && isInRange && isSelectable ? mCurMonthTextPaint :
                                    mOtherMonthTextPaint);
        }

    }
}
