/*
 * Bottom-sheet dialog that lets the user pick a stay's start and end dates on a CalendarView and
 * reports them to a DateSelectListener. newInstance packs the dates and the list of booked dates
 * into arguments, which onCreateDialog unpacks before building the window. The calendar asks
 * onCalendarIntercept whether each day is blocked, which blocks days before today and booked days,
 * and onCalendarRangeSelect records the first and second picks. The confirm button requires both
 * ends and rejects a range containing any booked date; otherwise it calls the listener and
 * dismisses.
 */
package com.dralero.client.homestay;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dralero.client.R;
import com.dralero.client.utils.TimeUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.List;

public class DateSelectDialog extends DialogFragment implements View.OnClickListener, CalendarView.OnCalendarRangeSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarInterceptListener {

    private TextView dialogDateselect_dateTitle;
    private CalendarView dialogDateselect_dateView;
    private DateSelectListener dateSelectListener;
    private String startWeek, startStr, startDate;
    private String endWeek, endStr, endDate;
    public String date1, date2;
    /**
     * Indexed by Calendar.getWeek(), so index 0 must be 周日 and the order runs through 周六.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Holds booked dates as strings compared against dates formatted with
     * TimeUtils.DATEFORMATE_YYYYMMDD; may become null when the arguments carry no list.
     */
    public List<String> unSelectTime = new ArrayList<>();

    /**
     * Receives each end as a year-month-day string, an M月d日 label and a weekday label.
     */
    public interface DateSelectListener {
        void success(String startDate, String startStr, String startWeek, String endDate, String endStr, String endWeek);
    }

    /**
     * The keys written here must match the ones onCreateDialog reads.
     */
    public static DateSelectDialog newInstance(String startDate, String endDate, ArrayList<String> unSelectTime) {
        DateSelectDialog dialog = new DateSelectDialog();

        Bundle args = new Bundle();
        args.putString("startDate", startDate);
        args.putString("endDate", endDate);
        args.putStringArrayList("unSelectTime", unSelectTime);
        dialog.setArguments(args);
        return dialog;

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            date1 = getArguments().getString("startDate");
            date2 = getArguments().getString("endDate");
            unSelectTime = getArguments().getStringArrayList("unSelectTime");
        }

        Dialog dialog = new Dialog(getActivity(), R.style.recharge_pay_dialog);
        dialog.setContentView(R.layout.dialog_dateselect);
        // The dialog closes only through the close button or a successful confirm.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        // Bottom gravity with full width and a y offset of 0 pins the dialog to the bottom edge of
        // the screen.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 0;
        window.setAttributes(lp);

        initPassView(dialog);
        return dialog;
    }

    private void initPassView(Dialog dialog) {
        dialogDateselect_dateTitle = (TextView) dialog.findViewById(R.id.dialogDateselect_dateTitle);
        dialogDateselect_dateView = (CalendarView) dialog.findViewById(R.id.dialogDateselect_dateView);

        dialog.findViewById(R.id.dialogDateselect_close).setOnClickListener(this);
        dialog.findViewById(R.id.dialogDateselect_yesTV).setOnClickListener(this);

        dialogDateselect_dateView.setOnCalendarRangeSelectListener(this);
        dialogDateselect_dateView.setOnMonthChangeListener(this);
        dialogDateselect_dateView.setOnCalendarInterceptListener(this);

        // The title starts at the current month; onMonthChange keeps it in step as the user pages.
        dialogDateselect_dateTitle.setText(dialogDateselect_dateView.getCurYear() + "年" + dialogDateselect_dateView.getCurMonth() + "月");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialogDateselect_close:
                this.dismiss();
                break;
            case R.id.dialogDateselect_yesTV:
                // Checks run in order: start, end, then overlap with booked dates, each with its
                // own toast. The listener must have been set through setDateSelectListener before
                // the user confirms.
                if (startDate == null || startDate.equals("")) {
                    Toast.makeText(getActivity(), "请选择开始日期", Toast.LENGTH_SHORT).show();
                } else if (endDate == null || endDate.equals("")) {
                    Toast.makeText(getActivity(), "请选择结束日期", Toast.LENGTH_SHORT).show();
                } else {
                    // A non-empty result lists each booked date inside the range, joined by 、.
                    StringBuffer b = checkSelectTime();
                    if (b.length() > 0) {
                        Toast.makeText(getActivity(), b.toString() + "已经预定，请选择连续时间段", Toast.LENGTH_SHORT).show();
                    } else {
                        dateSelectListener.success(startDate, startStr, startWeek, endDate, endStr, endWeek);
                        this.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setDateSelectListener(DateSelectListener dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }

    @Override
    public void onCalendarSelectOutOfRange(Calendar calendar) {

    }

    @Override
    public void onSelectOutOfRange(Calendar calendar, boolean isOutOfRange) {

    }

    @Override
    public void onCalendarRangeSelect(Calendar calendar, boolean isOutOfRange) {
        // The calendar reports a first pick with isOutOfRange false and a second pick with true,
        // which this method treats as start and end; a new start clears endDate so an earlier end
        // cannot pair with it.
        if (!isOutOfRange) {
            // Parts are not zero-padded, so month 3 day 5 yields "-3-5" here and "3月5日" below.
            startDate = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
            startStr = calendar.getMonth() + "月" + calendar.getDay() + "日";
            startWeek = WEEK[calendar.getWeek()];
            endDate = null;
        } else {
            endDate = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
            endStr = calendar.getMonth() + "月" + calendar.getDay() + "日";
            endWeek = WEEK[calendar.getWeek()];
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        dialogDateselect_dateTitle.setText(year + "年" + month + "月");
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        int year = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();
        // Reformats the unpadded date into DATEFORMATE_YYYYMMDD so it can match entries of
        // unSelectTime.
        String time = TimeUtils.FormateTime(year + "-" + month + "-" + day,
                TimeUtils.DATEFORMATE_YYYYMMDD);
        // Today comes from the calendar's current year, month and day; a day is before today when
        // its year is smaller, or the year matches and its month is smaller, or both match and its
        // day is smaller.
        int curYear = dialogDateselect_dateView.getCurYear();
        int curMonth = dialogDateselect_dateView.getCurMonth();
        // 今天之前的日期与已预定的日期不可选
        boolean beforeToday = year < curYear
                || (year == curYear && (month < curMonth || (month == curMonth && day < dialogDateselect_dateView.getCurDay())));
        // Returning true blocks the day; onCalendarInterceptClick then explains why when it is
        // tapped.
        return beforeToday || checkTime(time);

    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
        String time = TimeUtils.FormateTime(calendar.getYear() + "-" + calendar.getMonth() + "-"
                + calendar.getDay(), TimeUtils.DATEFORMATE_YYYYMMDD);
        // A blocked day found in unSelectTime is reported as booked; any other blocked day, which
        // onCalendarIntercept only blocks for being before today, is reported as not selectable.
        Toast.makeText(getActivity(), time + (checkTime(time) ? "已经预定" : "不可选"), Toast.LENGTH_SHORT)
                .show();
    }

    private boolean checkTime(String time) {
        // A null list means no dates are booked.
        if (unSelectTime == null) {
            return false;
        }
        return unSelectTime.contains(time);
    }

    private StringBuffer checkSelectTime() {
        StringBuffer buffer = new StringBuffer();
        if (unSelectTime == null) {
            return buffer;
        }
        for (String s : unSelectTime) {
            // Collects each booked date that TimeUtils.isEffectiveDate places within startDate and
            // endDate; an empty buffer lets the confirm go through.
            if (TimeUtils.isEffectiveDate(s, startDate, endDate)) {
                if (buffer.length() > 0) {
                    buffer.append("、");
                }
                buffer.append(s);
            }
        }
        return buffer;
    }
}
