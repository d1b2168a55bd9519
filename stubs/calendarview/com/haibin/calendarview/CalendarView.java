// Replacement for com.haibin.calendarview (CalendarView): a week-day bar over a ViewPager of month pages
// (1971-2100, opening on the current month). Range selection: the first tapped day is the start
// (onCalendarRangeSelect(day, false)), a later day the end (…, true); a day at or before the start begins
// again. Days the intercept listener refuses only report onCalendarInterceptClick. The month page class is
// the default one, or the BaseMonthView subclass (with a (Context) constructor) whose full class name the
// layout gives as android:tag.
package com.haibin.calendarview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Maps each pager page to a month as (year - 1971) * 12 + month - 1, so 2024-3 is page 638 of
 * 1560, and the page-change listener reverses it. Month pages call back here for taps, selection
 * state and interception, and a change to the selection or intercept listener only invalidates the
 * pages the pager holds. A tag class that is missing or not a BaseMonthView falls back to the
 * default page.
 */
public class CalendarView extends FrameLayout {

    /**
     * onCalendarSelectOutOfRange and onSelectOutOfRange are never called in this stub, while the
     * library calls them for taps outside its range and for ranges past the set minimum or maximum
     * size.
     */
    public interface OnCalendarRangeSelectListener {
        /** 点了范围外的日子 */
        void onCalendarSelectOutOfRange(Calendar calendar);

        /** 选择的天数超出限制 */
        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        /** isEnd: false 为开始日，true 为结束日 */
        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {
        /** true: 这一天不可选 */
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2100;
    private static final String[] WEEK_TITLES = {"日", "一", "二", "三", "四", "五", "六"};

    private final ViewPager monthPager;
    private Class<?> monthViewClass = DefaultRangeMonthView.class;
    private OnCalendarRangeSelectListener rangeSelectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarInterceptListener interceptListener;
    private Calendar selectStart;
    private Calendar selectEnd;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Object tag = getTag();
        if (tag instanceof CharSequence) {
            try {
                Class<?> cls = Class.forName(tag.toString(), true, context.getClassLoader());
                if (BaseMonthView.class.isAssignableFrom(cls)) {
                    monthViewClass = cls;
                }
            } catch (ClassNotFoundException e) {
                // 不是类名，用默认月视图
            }
        }

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout weekBar = new LinearLayout(context);
        for (String title : WEEK_TITLES) {
            TextView textView = new TextView(context);
            textView.setText(title);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setTextColor(0xFF666666);
            textView.setGravity(Gravity.CENTER);
            weekBar.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        content.addView(weekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(36)));

        monthPager = new ViewPager(context);
        monthPager.setAdapter(new MonthAdapter());
        monthPager.setCurrentItem(indexOf(getCurYear(), getCurMonth()), false);
        monthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (monthChangeListener != null) {
                    monthChangeListener.onMonthChange(MIN_YEAR + position / 12, position % 12 + 1);
                }
            }
        });
        content.addView(monthPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50) * 6));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        this.rangeSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        this.interceptListener = listener;
        refreshPages();
    }

    /** 下一个月 */
    public void scrollToNext() {
        monthPager.setCurrentItem(monthPager.getCurrentItem() + 1, false);
    }

    /** 上一个月 */
    public void scrollToPre() {
        monthPager.setCurrentItem(monthPager.getCurrentItem() - 1, false);
    }

    /** 月视图里点了本月的某一天 */
    void onDayClick(Calendar calendar) {
        if (isIntercepted(calendar)) {
            interceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        boolean isEnd = selectStart != null && selectEnd == null && calendar.compareTo(selectStart) > 0;
        if (isEnd) {
            selectEnd = calendar;
        } else {
            selectStart = calendar;
            selectEnd = null;
        }
        refreshPages();
        if (rangeSelectListener != null) {
            rangeSelectListener.onCalendarRangeSelect(calendar, isEnd);
        }
    }

    boolean isIntercepted(Calendar calendar) {
        return interceptListener != null && interceptListener.onCalendarIntercept(calendar);
    }

    boolean isInRange(Calendar calendar) {
        return calendar.getYear() >= MIN_YEAR && calendar.getYear() <= MAX_YEAR;
    }

    /** 是开始日、结束日或两者之间 */
    boolean isSelected(Calendar calendar) {
        if (selectStart == null) {
            return false;
        }
        if (selectEnd == null) {
            return calendar.equals(selectStart);
        }
        return calendar.compareTo(selectStart) >= 0 && calendar.compareTo(selectEnd) <= 0;
    }

    /** 在开始日和结束日之间(不含两端) */
    boolean isBetweenEnds(Calendar calendar) {
        return selectStart != null && selectEnd != null
                && calendar.compareTo(selectStart) > 0 && calendar.compareTo(selectEnd) < 0;
    }

    private void refreshPages() {
        for (int i = 0; i < monthPager.getChildCount(); i++) {
            monthPager.getChildAt(i).invalidate();
        }
    }

    private static int indexOf(int year, int month) {
        return (year - MIN_YEAR) * 12 + month - 1;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private BaseMonthView newMonthView() {
        try {
            return (BaseMonthView) monthViewClass.getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            return new DefaultRangeMonthView(getContext());
        }
    }

    private class MonthAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return (MAX_YEAR - MIN_YEAR + 1) * 12;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseMonthView monthView = newMonthView();
            monthView.setup(CalendarView.this, MIN_YEAR + position / 12, position % 12 + 1);
            container.addView(monthView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return monthView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
