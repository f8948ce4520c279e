/*
 * Identifies one month of a calendar range by a 0-based month index, a year and a Date inside that
 * month; CalendarGridBuilder creates one per month and builds its grid from that date.
 */
package com.bk.android.time.ui.widget.calendar;

import java.util.Calendar;
import java.util.Date;

public class MonthDescriptor {

    private final int month;
    private final int year;
    private final Date date;

    public MonthDescriptor(int month, int year, Date date) {
        this.month = month;
        this.year = year;
        this.date = date;
    }

    public int getMonth() {
        return month;
    }

    /**
     * True when the year and the 0-based month match; the day and time are ignored.
     */
    public boolean isInMonth(Calendar cal) {
        return cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) == month;
    }

    public int getYear() {
        return year;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "MonthDescriptor{" + "label='" + "" + '\'' + ", month=" + month + ", year=" + year
                + '}';
    }
}
