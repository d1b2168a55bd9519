// Replacement for com.haibin.calendarview (CalendarView): the month page used when the CalendarView names no
// other (see CalendarView): filled cells for the selected days, lighter between the two ends.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Fills end cells at full alpha and cells between at alpha 80; text paint goes by selected, then
 * today, then enabled in-month day, else grey.
 */
final class DefaultRangeMonthView extends RangeMonthView {

    public DefaultRangeMonthView(Context context) {
        super(context);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y,
                                     boolean hasScheme, boolean isSelected, boolean isInRange) {
        mSelectedPaint.setAlpha(isInRange ? 80 : 255);
        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mSelectedPaint);
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 3f, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        boolean enabled = calendar.isCurrentMonth() && isInRange(calendar) && !onCalendarIntercept(calendar);
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                isSelected ? mSelectTextPaint
                        : calendar.isCurrentDay() ? mCurDayTextPaint
                        : enabled ? mCurMonthTextPaint : mOtherMonthTextPaint);
    }
}
