package com.bk.android.time.ui.activiy;

import com.bk.android.time.entity.SleepRecord;
import com.bk.android.time.model.lightweight.SleepDataListener;
import com.bk.android.time.ui.widget.SleepSegment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Draws the day's sleeps on the chart, each cut to that day in minutes; a sleep not ended yet runs
 * to now.
 */
class SleepDataCallback implements SleepDataListener {
	final BabySleepDataActivity activity;

	SleepDataCallback(BabySleepDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSleepDataLoaded(ArrayList<SleepRecord> records, long time) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		long dayStart = day.getTimeInMillis();
		ArrayList<SleepSegment> segments = new ArrayList<SleepSegment>();
		if (records != null) {
			for (SleepRecord record : records) {
				long end = record.getEndTime() > 0 ? record.getEndTime() : System.currentTimeMillis();
				SleepSegment segment = new SleepSegment();
				segment.start = (int) Math.max(0, (record.getStartTime() - dayStart) / 60000L);
				segment.end = (int) Math.min(1440, (end - dayStart) / 60000L);
				if (segment.end > segment.start) {
					segments.add(segment);
				}
			}
		}
		activity.sleepDataView.setDrawRects(segments);
	}
}
