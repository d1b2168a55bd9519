// Replacement for com.haibin.calendarview (CalendarView): one day of the calendar grid (year, month 1-12, day,
// weekday 0 = Sunday, and whether it is in the shown month / is today).
package com.haibin.calendarview;

import java.io.Serializable;

/**
 * Orders days by year, then month, then day, and equals uses that order, so two cells for the same
 * date are equal whatever their weekday or flags.
 */
public final class Calendar implements Serializable, Comparable<Calendar> {

    private int year;
    private int month;
    private int day;
    private int week;
    private boolean currentMonth;
    private boolean currentDay;

    public int getYear() {
        return year;
    }

    void setYear(int year) {
        this.year = year;
    }

    /** 1-12 */
    public int getMonth() {
        return month;
    }

    void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    void setDay(int day) {
        this.day = day;
    }

    /** 0 = 周日 … 6 = 周六 */
    public int getWeek() {
        return week;
    }

    void setWeek(int week) {
        this.week = week;
    }

    /** 是否属于当前显示的月份 */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    /** 是否是今天 */
    public boolean isCurrentDay() {
        return currentDay;
    }

    void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    @Override
    public int compareTo(Calendar o) {
        if (year != o.year) {
            return year < o.year ? -1 : 1;
        }
        if (month != o.month) {
            return month < o.month ? -1 : 1;
        }
        return day == o.day ? 0 : day < o.day ? -1 : 1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && compareTo((Calendar) o) == 0;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
