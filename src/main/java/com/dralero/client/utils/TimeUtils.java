/*
 * Every string input goes through ConverToDate, which tries three patterns, and every output goes
 * through DateToString. Each call builds its own SimpleDateFormat, so no formatter is shared
 * between calls. Adding days goes through Calendar. Day gaps and comparisons go through dayIndex,
 * which maps an instant to a local calendar-day number so the time of day drops out.
 */
package com.dralero.client.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。字符串日期按 yyyy-MM-dd[ HH:mm[:ss]] 解析（ISO 写法里的 "T" 当作空格）；
 * 相差天数等按日历日计算，忽略时分秒。
 */
public class TimeUtils {

    public static final String DATEFORMATE_YYYYMMDD = "yyyy-MM-dd";
    public static final String DATEFORMATE_YYYYMMDDHHMM = "yyyy-MM-dd HH:mm";
    public static final String DATEFORMATE_YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
    public static final String DATEFORMATE_MMDD_CHINESE = "M月d日";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * Indexed by DAY_OF_WEEK minus 1, since Calendar numbers Sunday as 1.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 按 format 解析，解析不了返回 null
     */
    public static Date ConverToDate(String date, String format) {
        if (date == null) {
            return null;
        }
        try {
            // parse reads from the start and accepts trailing text. The formatter is lenient, so
            // out-of-range fields roll into the next unit rather than failing.
            return new SimpleDateFormat(format, Locale.CHINA).parse(date.trim().replace('T', ' '));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 依次按 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm、yyyy-MM-dd 解析，解析不了返回 null
     */
    public static Date ConverToDate(String date) {
        // The longest pattern goes first because parse accepts a prefix: the date-only pattern
        // would also match a full timestamp and drop its time. Input with hours and minutes but no
        // seconds fails the first pattern and matches the second.
        Date d = ConverToDate(date, DATEFORMATE_YYYYMMDDHHMMSS);
        if (d == null) {
            d = ConverToDate(date, DATEFORMATE_YYYYMMDDHHMM);
        }
        if (d == null) {
            d = ConverToDate(date, DATEFORMATE_YYYYMMDD);
        }
        return d;
    }

    public static String DateToString(Date date, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * 把字符串日期换成 format 格式；null 返回 null，解析不了原样返回
     */
    public static String DateToString(String date, String format) {
        Date d = ConverToDate(date);
        // Unparseable text is returned unchanged, so callers still get something to display.
        return d == null ? date : DateToString(d, format);
    }

    public static String formatDate(String date, String format) {
        return DateToString(date, format);
    }

    public static String FormateTime(String date, String format) {
        return DateToString(date, format);
    }

    /**
     * 今天 yyyy-MM-dd
     */
    public static String getDate() {
        return DateToString(new Date(), DATEFORMATE_YYYYMMDD);
    }

    /**
     * 一个月后的此刻
     */
    public static Date dateAddOneM() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTime();
    }

    /**
     * date 加 second 秒，yyyy-MM-dd HH:mm:ss
     */
    public static String getDataAddSecond(String date, int second) {
        Date d = ConverToDate(date);
        if (d == null) {
            return date;
        }
        // 1000L makes the multiplication long: 3,000,000 seconds is 3,000,000,000 ms, beyond the
        // int range.
        return DateToString(new Date(d.getTime() + second * 1000L), DATEFORMATE_YYYYMMDDHHMMSS);
    }

    /**
     * date 加 day 天，yyyy-MM-dd HH:mm:ss
     */
    public static String getDateStr(String date, long day) {
        Date d = ConverToDate(date);
        if (d == null) {
            return date;
        }
        // Days are added through Calendar, so a day past the end of a month rolls into the next
        // month and the local clock time is kept.
        return DateToString(addDays(d, day), DATEFORMATE_YYYYMMDDHHMMSS);
    }

    /**
     * date 加 day 天，按 format 输出（format 为 null 时 yyyy-MM-dd）
     */
    public static String getDayAddtoDateToString(String date, long day, String format) {
        Date d = ConverToDate(date);
        if (d == null) {
            return date;
        }
        return DateToString(addDays(d, day), format == null ? DATEFORMATE_YYYYMMDD : format);
    }

    /**
     * 星期几，如 "周一"
     */
    public static String getDayofWeek(String date) {
        Date d = ConverToDate(date);
        if (d == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // For a Monday, DAY_OF_WEEK is 2, giving WEEK[1], "周一".
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 从 start 到 end 相差的天数（end 在前为负），任一为 null 时 "0"
     */
    public static String getDateGapCount(Date start, Date end) {
        if (start == null || end == null) {
            return "0";
        }
        // Times of day are ignored: 23:59 on one day to 00:01 on the next gives 1, though they are
        // only two minutes apart, and the same instant twice gives 0.
        return String.valueOf(dayIndex(end) - dayIndex(start));
    }

    /**
     * 两个 yyyy-MM-dd 日期相差的天数（end - start）
     */
    public static String getDateGapCount(String start, String end) {
        return getDateGapCount(ConverToDate(start), ConverToDate(end));
    }

    /**
     * 从 start 到 end 的整年数（按日，不足一年的部分不算）
     */
    public static String getDateGapCountForYear(String start, String end) {
        Date s = ConverToDate(start);
        Date e = ConverToDate(end);
        if (s == null || e == null) {
            return "0";
        }
        Calendar cs = Calendar.getInstance();
        cs.setTime(s);
        Calendar ce = Calendar.getInstance();
        ce.setTime(e);
        // Starts with the difference in calendar years, then moves start forward by that many
        // years; if that lands after end, the last year is incomplete. For a start on June 1 and
        // an end on May 31 three calendar years later, years is 3 and then drops to 2.
        int years = ce.get(Calendar.YEAR) - cs.get(Calendar.YEAR);
        cs.add(Calendar.YEAR, years);
        if (compareToData(cs.getTime(), e) > 0) {
            years--;
        }
        return String.valueOf(years);
    }

    /**
     * 按日比较：d1 在 d2 之后的日子返回 1，同一天 0，之前 -1
     */
    public static int compareToData(Date d1, Date d2) {
        return Long.compare(dayIndex(d1), dayIndex(d2));
    }

    /**
     * date 是否在 start 与 end 之间（按日，含两端）
     */
    public static boolean isEffectiveDate(String date, String start, String end) {
        Date d = ConverToDate(date);
        Date s = ConverToDate(start);
        Date e = ConverToDate(end);
        if (d == null || s == null || e == null) {
            return false;
        }
        // Both comparisons are by day, so a date on the same day as start or end counts, whatever
        // the times.
        return compareToData(d, s) >= 0 && compareToData(d, e) <= 0;
    }

    /**
     * 倒计时：X天XX时XX分XX秒
     */
    public static String formatTime(long millis) {
        // Negative input is clamped to 0. 90,061,000 ms is 90,061 s, which is 1 day, 1 hour, 1
        // minute and 1 second, giving 1天01时01分01秒.
        long s = Math.max(millis, 0) / 1000;
        return s / 86400 + "天" + two(s % 86400 / 3600) + "时" + two(s % 3600 / 60) + "分" + two(s % 60) + "秒";
    }

    /**
     * 倒计时：X天X小时
     */
    public static String formatTimeDay(long millis) {
        long s = Math.max(millis, 0) / 1000;
        // Hours are not zero-padded: 90,061,000 ms gives 1天1小时, and the leftover minutes are
        // dropped.
        return s / 86400 + "天" + s % 86400 / 3600 + "小时";
    }

    /**
     * 倒计时：X分XX秒
     */
    public static String formatTimeMinute(long millis) {
        long s = Math.max(millis, 0) / 1000;
        // Minutes do not wrap at an hour: 3,725,000 ms gives 62分05秒.
        return s / 60 + "分" + two(s % 60) + "秒";
    }

    private static String two(long v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    private static Date addDays(Date d, long day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // day is cast to int before the add.
        calendar.add(Calendar.DAY_OF_MONTH, (int) day);
        return calendar.getTime();
    }

    /**
     * 本地时区下的日序号（自 1970-01-01 起的天数）
     */
    private static long dayIndex(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Adding the zone and DST offsets moves the instant to local wall time, so dividing by
        // DAY_MILLIS counts local midnights; in UTC+8, an instant at 20:00 UTC falls on the next
        // local day. floorDiv puts instants before the epoch on the correct earlier day instead of
        // rounding toward zero.
        long local = d.getTime() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        return Math.floorDiv(local, DAY_MILLIS);
    }
}
