package com.bk.android.time.ui.widget;

/**
 * A bar of {@link SleepDataView}: minutes of the day, 0 to 1440.
 */
public class SleepSegment {
	public int start;
	public int end;
}
