/*
 * Background task that turns image and video entries into new record objects away from the UI
 * thread and returns the built list as its result. The owning sync model keeps the task id so the
 * completion can be matched.
 */
package com.bk.android.time.model.record;

import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.DataModel;

import java.util.ArrayList;

/**
 * 
 * 创建本地成长记录
 * 
 * @see RecordSyncModel#addBitmapRecords(ArrayList, boolean)
 * 
 */
class RecordBuildTask extends DataModel.BackgroundTask {

	final RecordSyncModel owner;
	final ArrayList bitmaps;
	final boolean sorted;

	@Override
	public Object compute() {
		ArrayList<RecordInfo> addRecords = RecordSyncModel.buildRecordsFromBitmaps(bitmaps, sorted);
		return addRecords;
	}

	RecordBuildTask(RecordSyncModel recordsynmodel, ArrayList arraylist,
			boolean flag) {
		recordsynmodel.super();
		owner = recordsynmodel;
		bitmaps = arraylist;
		sorted = flag;

	}
}
