/*
 * Stand-in for SimonVT's backported DatePicker (net.simonvt.datepicker), a small working
 * replacement on Android's own DatePicker: setTime shows the date of a time in milliseconds,
 * getTime answers the picked date (keeping the time of day last set), setMaxDate is Android's.
 * Written from this app's callers.
 */
package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

public class DatePicker extends android.widget.DatePicker {
    private final Calendar time = Calendar.getInstance();

    public DatePicker(Context context) {
        super(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(long millis) {
        time.setTimeInMillis(millis);
        updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
    }

    public long getTime() {
        time.set(getYear(), getMonth(), getDayOfMonth());
        return time.getTimeInMillis();
    }
}
