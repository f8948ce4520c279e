/*
 * Builds month-by-month calendar grids for a date range. init validates the range, resets shared
 * state, strips the time from both bounds and walks month by month, recording a MonthDescriptor
 * for each and, when isMonthNeed is false, a prebuilt grid in months. buildMonthCells turns one
 * descriptor into rows of seven MonthCellDescriptor cells, flagging each day as in-month,
 * selectable, today, selected or highlighted and giving it a range position. buildMonthCells reads
 * the locale, today and the bounds that init sets, so grids reflect the range only after init has
 * run.
 */
package com.bk.android.time.ui.widget.calendar;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CalendarGridBuilder {
    /**
     * One grid per month, filled only when init runs with isMonthNeed false; each grid is a list
     * of weeks, each week a list of seven cells.
     */
    private final List<List<List<MonthCellDescriptor>>> months = new LinkedList<List<List<MonthCellDescriptor>>>();
    /**
     * One descriptor per month from minCal through maxCal, in order; getMonthDescriptors returns
     * this list itself.
     */
    private final List<MonthDescriptor> monthDescriptors = new LinkedList<MonthDescriptor>();
    private final List<MonthCellDescriptor> selectedCells = new LinkedList<MonthCellDescriptor>();
    private final List<MonthCellDescriptor> highlightedCells = new LinkedList<MonthCellDescriptor>();
    /**
     * selectedDates drives isSelected and the range states, highlightedDates drives isHighlighted;
     * init clears selectedDates but leaves highlightedDates as it is.
     */
    private final List<Calendar> selectedDates = new LinkedList<Calendar>();
    private final List<Calendar> highlightedDates = new LinkedList<Calendar>();

    private Locale locale = Locale.getDefault();
    private Calendar today = Calendar.getInstance(locale);
    /**
     * After init, minCal is midnight of minDate's day (inclusive) and maxCal is 23:59 of the day
     * before maxDate, so maxDate's own day falls outside the range.
     */
    private Calendar minCal = Calendar.getInstance(locale);
    private Calendar maxCal = Calendar.getInstance(locale);
    private Calendar monthIter = Calendar.getInstance(locale);

    /**
     * Sorts the given list in place, so the caller's list is reordered; returns null for a null or
     * empty list.
     */
    private static Calendar earliest(List<Calendar> cals) {
        if (cals == null || cals.size() == 0) {
			return null;
		}
        Collections.sort(cals);
        return cals.get(0);
    }

    /**
     * Same in-place sort and null rule as earliest, returning the last element instead.
     */
    private static Calendar latest(List<Calendar> cals) {
        if (cals == null || cals.size() == 0) {
			return null;
		}
        Collections.sort(cals);
        return cals.get(cals.size() - 1);
    }

    /**
     * Linear scan comparing by calendar day only, so the time of day never matters.
     */
    private static boolean containsDay(List<Calendar> selectedCals, Calendar cal) {
        for (Calendar selectedCal : selectedCals) {
            if (isSameDay(cal, selectedCal)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Half-open test: the start instant counts as inside and the end instant does not.
     */
    static boolean isDateInRange(Date date, Calendar rangeStart, Calendar rangeEnd) {
        final Date start = rangeStart.getTime();
        return (date.equals(start) || date.after(start)) && date.before(rangeEnd.getTime());
    }

    private static boolean isCalendarInRange(Calendar cal, Calendar rangeStart, Calendar rangeEnd) {
        final Date date = cal.getTime();
        return isDateInRange(date, rangeStart, rangeEnd);
    }

    /**
     * Only year, month and day-of-month are compared; hour and smaller fields are ignored.
     */
    private static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Moves the calendar to the start of its day so day comparisons against the range bounds are
     * exact.
     */
    private static void clearTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Always returns false, so selectability depends only on the month and the range.
     */
    private boolean isDateDisabled(Date currentDate) {
        return false;
    }

    public List<MonthDescriptor> getMonthDescriptors() {
        return monthDescriptors;
    }

    public List<List<MonthCellDescriptor>> buildMonthCells(MonthDescriptor monthDescriptor) {
        final Calendar cal = Calendar.getInstance(locale);
        cal.setTime(monthDescriptor.getDate());
        final List<List<MonthCellDescriptor>> cells = new LinkedList<List<MonthCellDescriptor>>();
        // Start from the 1st so the first row contains it.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        final int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // Step back to the first day of the week that contains the 1st of the month.
        final int offset = cal.getFirstDayOfWeek() - firstDayOfWeek;
        // Example: Monday first (2) and the 1st on a Sunday (1) gives offset 1, so step back 6
        // days to the Monday before; Sunday first (1) and the 1st on a Wednesday (4) gives offset
        // -3, stepping back to Sunday.
        if (offset > 0) {
            cal.add(Calendar.DATE, offset - 7);
        } else {
            cal.add(Calendar.DATE, offset);
        }
        // Selection bounds for the FIRST, LAST and MIDDLE states, read once per grid.
        Calendar minSelectedCal = earliest(selectedDates);
        Calendar maxSelectedCal = latest(selectedDates);

        // Whole weeks are emitted while the cursor is still in or before the target month, so the
        // last row may spill into the next month. MONTH is 0-based, so getMonth()+1 is the month
        // after; the year tests let a grid start in the previous December and stop at the
        // following January.
        while ((cal.get(Calendar.MONTH) < monthDescriptor.getMonth() + 1
                || cal.get(Calendar.YEAR) < monthDescriptor.getYear())
                && cal.get(Calendar.YEAR) <= monthDescriptor.getYear()) {
            final List<MonthCellDescriptor> weekCells = new LinkedList<MonthCellDescriptor>();
            cells.add(weekCells);
            for (int c = 0; c < 7; c++) {
                final Date date = cal.getTime();
                final boolean isCurrentMonth = cal.get(Calendar.MONTH) == monthDescriptor.getMonth();
                // Selection and selectability are limited to the target month, so leading and
                // trailing days from neighbouring months never get them.
                final boolean isSelected = isCurrentMonth && containsDay(selectedDates, cal);
                final boolean isSelectable = isCurrentMonth
                        && isCalendarInRange(cal, minCal, maxCal) && !isDateDisabled(date);
                // Today and highlight flags are not limited to the target month.
                final boolean isToday = isSameDay(cal, today);
                final boolean isHighlighted = containsDay(highlightedDates, cal);
                int value = cal.get(Calendar.DAY_OF_MONTH);

                final MonthCellDescriptor.RangeState rangeState;
                // Range states need at least two selected dates. Example: selections on the 3rd
                // and 6th make the 3rd FIRST, the 6th LAST and the 4th and 5th MIDDLE.
                if (selectedDates.size() > 1) {
                    if (isSameDay(minSelectedCal, cal)) {
                        rangeState = MonthCellDescriptor.RangeState.FIRST;
                    } else if (isSameDay(latest(selectedDates), cal)) {
                        rangeState = MonthCellDescriptor.RangeState.LAST;
                    } else if (isCalendarInRange(cal, minSelectedCal, maxSelectedCal)) {
                        rangeState = MonthCellDescriptor.RangeState.MIDDLE;
                    } else {
                        rangeState = MonthCellDescriptor.RangeState.NONE;
                    }
                } else {
                    rangeState = MonthCellDescriptor.RangeState.NONE;
                }

                weekCells.add(new MonthCellDescriptor(date, isCurrentMonth, isSelectable,
                        isSelected, isToday, isHighlighted, value, rangeState));
                // One day per cell; the cursor carries on across month and year boundaries.
                cal.add(Calendar.DATE, 1);
            }
        }

        return cells;
    }

    public void init(Date minDate, Date maxDate, Locale locale, boolean isMonthNeed) {
        if (minDate == null || maxDate == null) {
            throw new IllegalArgumentException("minDate and maxDate must be non-null.  ");
        }
        if (minDate.after(maxDate)) {
            throw new IllegalArgumentException("minDate must be before maxDate.  ");
        }
        if (minDate.getTime() == 0 || maxDate.getTime() == 0) {
            throw new IllegalArgumentException("minDate and maxDate must be non-zero.  ");
        }
        if (locale == null) {
            throw new IllegalArgumentException("Locale is null.");
        }
        // Rebuild the calendars in the new locale so the first day of the week follows it; today
        // is refreshed to the current moment.
        this.locale = locale;
        today = Calendar.getInstance(locale);
        minCal = Calendar.getInstance(locale);
        maxCal = Calendar.getInstance(locale);
        monthIter = Calendar.getInstance(locale);
        // Drop all results from any earlier init; highlightedDates is not cleared.
        selectedDates.clear();
        selectedCells.clear();
        highlightedCells.clear();
        months.clear();
        monthDescriptors.clear();
        minCal.setTime(minDate);
        maxCal.setTime(maxDate);
        clearTime(minCal);
        clearTime(maxCal);

        // Pulls the upper bound back one minute so maxDate's day fails the half-open range check.
        // This also decides the months: min Jan 15 and max Mar 1 give maxCal on the last day of
        // February, so only January and February are listed.
        maxCal.add(Calendar.MINUTE, -1);

        // The iterator keeps minDate's day of month; only its month and year are tested, and
        // buildMonthCells moves to the 1st anyway.
        monthIter.setTime(minCal.getTime());
        final int maxMonth = maxCal.get(Calendar.MONTH);
        final int maxYear = maxCal.get(Calendar.YEAR);
        while ((monthIter.get(Calendar.MONTH) <= maxMonth // Up to, including the month.
                || monthIter.get(Calendar.YEAR) < maxYear) // Up to the year.
                && monthIter.get(Calendar.YEAR) < maxYear + 1) { // But not > next yr.
            final Date date = monthIter.getTime();
            MonthDescriptor monthDescriptor =
            new MonthDescriptor(monthIter.get(Calendar.MONTH), monthIter.get(Calendar.YEAR), date);
            // When isMonthNeed is true, months stays empty and a grid can be built later from each
            // descriptor with buildMonthCells.
            if (!isMonthNeed) {
                months.add(buildMonthCells(monthDescriptor));
            }
            monthDescriptors.add(monthDescriptor);
            monthIter.add(Calendar.MONTH, 1);
        }

    }

    /**
     * Same as the full init, using the default locale.
     */
    public void init(Date minDate, Date maxDate, boolean isMonthNeed) {
        init(minDate, maxDate, Locale.getDefault(), isMonthNeed);
    }

}
