package com.bk.android.time.util;

import com.bk.android.time.entity.RecordInfo;

/**
 * Record rules of the calendar's record list (model.record.CalendarRecordListViewModel): the list's
 * placeholder row is a record that was never stored, and such a system record cannot be deleted.
 */
public class RecordHelper {
	public static RecordInfo createEmptyRecord() {
		return new RecordInfo();
	}

	public static boolean isSystemRecord(RecordInfo record) {
		return record.getId() <= 0 && record.getNetId() == null;
	}
}
