package com.bk.android.time.ui.widget;

/**
 * A bar of {@link GrowthDataView}: minutes of the day, 0 to 1440.
 */
public class TimeRange {
	public int startMinute;
	public int endMinute;
}
