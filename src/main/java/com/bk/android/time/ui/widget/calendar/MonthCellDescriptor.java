/*
 * Holds the computed state of one day cell in a month grid: its date and day number, whether it
 * lies in the shown month, whether it is selectable, today, selected or highlighted, and where it
 * sits in a selected range. CalendarGridBuilder fills every value through the package-private
 * constructor; date, month membership, selectability, today and value are final.
 */
package com.bk.android.time.ui.widget.calendar;

import java.util.Date;

/**
 * Describes a single cell in a month view.
 */
public class MonthCellDescriptor {

    /**
     * Position in a multi-day selection: NONE outside it or when fewer than two dates are
     * selected, FIRST and LAST at its ends, MIDDLE strictly between.
     */
    public enum RangeState {
        NONE,
        FIRST,
        MIDDLE,
        LAST
    }

    private final Date date;
    private final boolean isCurrentMonth;
    private final boolean isSelectable;
    private final boolean isToday;
    /**
     * Day of month printed in the cell, e.g. 30 for a leading cell taken from the previous month.
     */
    private final int value;
    private boolean isSelected;
    private boolean isHighlighted;
    private RangeState rangeState;

    /**
     * Assigns the flags as given; they are not checked against each other.
     */
    MonthCellDescriptor(Date date, boolean isCurrentMonth, boolean isSelectable, boolean isSelected,
            boolean isToday, boolean isHighlighted, int value, RangeState rangeState) {
        this.date = date;
        this.isCurrentMonth = isCurrentMonth;
        this.isSelectable = isSelectable;
        this.isHighlighted = isHighlighted;
        this.isSelected = isSelected;
        this.isToday = isToday;
        this.value = value;
        this.rangeState = rangeState;
    }

    public Date getDate() {
        return date;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public boolean isToday() {
        return isToday;
    }

    public int getValue() {
        return value;
    }

    /**
     * Lists all eight fields, including the selectable, selected, highlighted and range values
     * that have no getters here.
     */
    @Override public String toString() {
        return "MonthCellDescriptor{"
                + "date=" + date
                + ", value=" + value
                + ", isCurrentMonth=" + isCurrentMonth
                + ", isSelected=" + isSelected
                + ", isToday=" + isToday
                + ", isSelectable=" + isSelectable
                + ", isHighlighted=" + isHighlighted
                + ", rangeState=" + rangeState
                + '}';
    }
}
