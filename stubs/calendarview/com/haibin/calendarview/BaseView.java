// Replacement for com.haibin.calendarview (CalendarView): base of the month views, holding the paints and
// cell metrics a subclass draws with, and the intercept check of the owning CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the shared cell list and the paints month pages draw with, all given fixed colours and a
 * centred 15sp text here; the owner's intercept listener decides through onCalendarIntercept which
 * days are disabled.
 */
public abstract class BaseView extends View {

    /** 所属的 CalendarView，由它在创建月视图后设置 */
    CalendarView mParent;
    /** 本页的 6x7 个日期 */
    List<Calendar> mItems = new ArrayList<>();

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();

    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;

    public BaseView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                context.getResources().getDisplayMetrics());
        textPaint(mCurMonthTextPaint, 0xFF333333, textSize);
        textPaint(mOtherMonthTextPaint, 0xFFCCCCCC, textSize);
        textPaint(mCurDayTextPaint, 0xFFFF6A00, textSize);
        textPaint(mSelectTextPaint, 0xFFFFFFFF, textSize);
        textPaint(mSchemeTextPaint, 0xFF333333, textSize);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setColor(0xFF1E9E3E);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setColor(0xFF1E9E3E);
    }

    private static void textPaint(Paint paint, int color, float textSize) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** 绘制前调用，子类可在这里按 mItemWidth/mItemHeight 调整 */
    protected void onPreviewHook() {
    }

    /** true: 这一天不可选(由 OnCalendarInterceptListener 决定) */
    protected final boolean onCalendarIntercept(Calendar calendar) {
        return mParent != null && mParent.isIntercepted(calendar);
    }
}
