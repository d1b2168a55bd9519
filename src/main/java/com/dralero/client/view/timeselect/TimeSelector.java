/*
 * Builds a bottom picker dialog in code on each show() call, with NumberPicker wheels for year,
 * month and day, plus hour and minute in YMDHM mode. The constructor parses the start and end
 * bounds once, with defaults when they are missing. The bounds limit the year wheel, the initial
 * value and the final result. Changing the year or month rescales the day wheel. On confirm the
 * wheels are read into a Calendar, clamped to the bounds, formatted by mode and passed to the
 * target TextView and then to both callbacks.
 */
package com.dralero.client.view.timeselect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间选择框：底部弹出年、月、日（YMDHM 模式再加时、分）滚轮，选择范围限定在开始和结束时间之间。
 * 点"确定"后把时间（YMD："yyyy-MM-dd"，YMDHM："yyyy-MM-dd HH:mm"）写入 show 传入的 TextView，
 * 并回调 OnSelectTime。
 */
public class TimeSelector {
    private static final String FORMAT_YMDHM = "yyyy-MM-dd HH:mm";
    private static final String FORMAT_YMD = "yyyy-MM-dd";

    public enum MODE {
        YMD,//年月日
        YMDHM//年月日时分
    }

    /**
     * 选中时间的回调
     */
    public interface OnSelectTime {
        void time(String time);
    }

    private Context context;
    /**
     * Set by the constructor, while onSelectTime below comes from setOnSelectTime; on confirm each
     * one that is not null is called.
     */
    private OnSelectTime resultHandler;
    private OnSelectTime onSelectTime;
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * Read when show() builds the wheels and again when confirm formats the result, so it should
     * be set before show().
     */
    private MODE mode = MODE.YMDHM;

    private Dialog dialog;
    /**
     * Rebuilt on every show(); the hour and minute wheels are null in YMD mode.
     */
    private NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;

    /**
     * @param resultHandler 选中时间的回调，可为 null
     * @param startDate     可选的最早时间，格式 yyyy-MM-dd HH:mm
     * @param endDate       可选的最晚时间，格式 yyyy-MM-dd HH:mm
     */
    public TimeSelector(Context context, OnSelectTime resultHandler, String startDate, String endDate) {
        this.context = context;
        this.resultHandler = resultHandler;
        startCalendar = parse(startDate);
        endCalendar = parse(endDate);
        // A missing or unparseable start becomes now minus 100 years.
        if (startCalendar == null) {
            startCalendar = Calendar.getInstance();
            startCalendar.add(Calendar.YEAR, -100);
        }
        // A missing, unparseable or earlier end becomes start plus 100 years, e.g. a start of
        // "2020-01-01 00:00" gives an end of 2120-01-01 00:00.
        if (endCalendar == null || endCalendar.before(startCalendar)) {
            endCalendar = (Calendar) startCalendar.clone();
            endCalendar.add(Calendar.YEAR, 100);
        }
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    public void setOnSelectTime(OnSelectTime onSelectTime) {
        this.onSelectTime = onSelectTime;
    }

    /**
     * 弹出选择框；target 不为 null 时选中后写入其中
     */
    public void show(final TextView target) {
        Calendar initial = Calendar.getInstance();
        // Now is clamped in place, so a range that lies wholly in the past opens at its end.
        clamp(initial);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = createButton("取消", Color.parseColor("#999999"));
        TextView title = createButton("选择时间", Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        TextView confirm = createButton("确定", Color.parseColor("#FF5000"));
        titleBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(titleBar);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        // The year wheel follows the bounds but the month and day wheels do not, so out-of-range
        // combinations can be picked; they are clamped on confirm.
        yearPicker = createPicker(pickers, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.YEAR), initial.get(Calendar.YEAR), "年");
        monthPicker = createPicker(pickers, 1, 12, initial.get(Calendar.MONTH) + 1, "月");
        // The day range comes from the initial month, e.g. 1 to 30 when it opens in April.
        dayPicker = createPicker(pickers, 1, initial.getActualMaximum(Calendar.DAY_OF_MONTH), initial.get(Calendar.DAY_OF_MONTH), "日");
        if (mode == MODE.YMDHM) {
            hourPicker = createPicker(pickers, 0, 23, initial.get(Calendar.HOUR_OF_DAY), "时");
            minutePicker = createPicker(pickers, 0, 59, initial.get(Calendar.MINUTE), "分");
        } else {
            hourPicker = null;
            minutePicker = null;
        }
        // One listener serves both wheels, because either one can change the length of the month.
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(monthChange);
        monthPicker.setOnValueChangedListener(monthChange);
        root.addView(pickers);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity with full width shows the dialog as a sheet along the bottom edge.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is target text, then resultHandler, then onSelectTime, and the dialog
                // closes last.
                String time = getSelectTime();
                if (target != null) {
                    target.setText(time);
                }
                if (resultHandler != null) {
                    resultHandler.time(time);
                }
                if (onSelectTime != null) {
                    onSelectTime.time(time);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 按滚轮的值组成时间，超出范围时取最近的边界
     */
    private String getSelectTime() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds and drops the current time, so only the wheel
        // values remain.
        calendar.clear();
        // Calendar months count from 0, hence the minus 1; without hour and minute wheels the time
        // is 00:00.
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
                hourPicker == null ? 0 : hourPicker.getValue(), minutePicker == null ? 0 : minutePicker.getValue(), 0);
        if (mode == MODE.YMD) {
            // 只比较日期
            Calendar startDay = (Calendar) startCalendar.clone();
            startDay.set(Calendar.HOUR_OF_DAY, 0);
            startDay.set(Calendar.MINUTE, 0);
            startDay.set(Calendar.SECOND, 0);
            startDay.set(Calendar.MILLISECOND, 0);
            if (calendar.before(startDay)) calendar = startDay;
            // A date after the end is replaced by a copy of the end.
            if (calendar.after(endCalendar)) calendar = (Calendar) endCalendar.clone();
        } else {
            // In YMDHM mode the exact bounds apply, e.g. with an end of 2024-06-30 18:00, picking
            // 2024-12-01 10:00 yields "2024-06-30 18:00".
            clamp(calendar);
        }
        String format = mode == MODE.YMD ? FORMAT_YMD : FORMAT_YMDHM;
        return new SimpleDateFormat(format, Locale.CHINA).format(calendar.getTime());
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Day 1 of the chosen month, so getActualMaximum gives its length: 29 for February 2024
        // and 28 for February 2023.
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A day past the new length is pulled down, e.g. 31 becomes 30 after switching to April.
        int day = Math.min(dayPicker.getValue(), max);
        dayPicker.setMaxValue(max);
        dayPicker.setValue(day);
    }

    private void clamp(Calendar calendar) {
        // Changes the given calendar in place rather than returning a new one.
        if (calendar.before(startCalendar)) calendar.setTimeInMillis(startCalendar.getTimeInMillis());
        if (calendar.after(endCalendar)) calendar.setTimeInMillis(endCalendar.getTimeInMillis());
    }

    private NumberPicker createPicker(LinearLayout parent, int min, int max, int value, String unit) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Without wrapping, scrolling past 12 does not jump to 1.
        picker.setWrapSelectorWheel(false);
        // Blocking focus on the picker's inner text field keeps typing and the soft keyboard out,
        // so values change only by scrolling.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads single digits, e.g. 5 shows as "05"; years are unaffected.
                return value < 10 ? "0" + value : String.valueOf(value);
            }
        });
        parent.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView unitView = new TextView(context);
        unitView.setText(unit);
        unitView.setTextColor(Color.parseColor("#333333"));
        unitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams unitParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 6 dp gap after each unit label separates it from the next wheel.
        unitParams.rightMargin = (int) (6 * context.getResources().getDisplayMetrics().density);
        parent.addView(unitView, unitParams);
        return picker;
    }

    private TextView createButton(String text, int color) {
        TextView textView = new TextView(context);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return textView;
    }

    private static Calendar parse(String date) {
        // Empty input gives null, so the constructor uses its default.
        if (TextUtil.isEmpty(date)) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            // The text must match yyyy-MM-dd HH:mm; a date alone such as "2024-03-05" fails to
            // parse and also gives null.
            calendar.setTime(new SimpleDateFormat(FORMAT_YMDHM, Locale.CHINA).parse(date));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
