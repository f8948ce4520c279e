/*
 * Background task that folds records created since the last refresh into a copy of the month photo
 * list and then posts that copy to the UI thread. The owning model supplies the copy and the
 * month-merging logic.
 */
package com.bk.android.time.model.record;

import com.bk.android.time.data.UserData;
import com.bk.android.time.data.dao.RecordInfoProvider;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.RecordPhotoHomeData;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.model.DataModel;

import java.util.ArrayList;

class RecordPhotoHomeLoadTask extends DataModel.BackgroundTask {

	final RecordPhotoHomeModel owner;
	final RecordPhotoHomeData data;
	final ArrayList photoList;

	@Override
	public Object compute() {
		ArrayList<RecordInfo> recordinfolist = null;
		recordinfolist = RecordInfoProvider.getRecordsCreatedAfter(
				UserData.getUserId(), UserData.getBabyInfoList(),
				data.getCreateTiem());
		// The stored time moves to now after the query, so the next refresh reads only records
		// created after this one.
		data.setCreateTiem(System.currentTimeMillis());
		RecordInfo info = null;
		int i = 0;
		
		// A record with a mix starts a new group, and the records after it without a mix add their
		// image counts to that group. Example: sizes 3 (mix), 2 and 1 give one insert with 6.
		// Records before the first mix record are not counted.
		for (RecordInfo recordinfo2 : recordinfolist) {
			if (recordinfo2.getMix() != null) {
				if (info != null) {
					owner.insertPhotoInfo(photoList, info, i);
				}
				i = recordinfo2.getImageSize();
				info = recordinfo2;
			} else {
				i += recordinfo2.getImageSize();
			}
		}
		if (info != null)
			owner.insertPhotoInfo(photoList, info, i);
		
		CallbackDispatcher.runOnUiThread(new PhotoHomeRefreshRunnable(this));
		return true;
	}

	RecordPhotoHomeLoadTask(RecordPhotoHomeModel photomodel,
			RecordPhotoHomeData recordphotohomedata, ArrayList arraylist) {
		photomodel.super();
		owner = photomodel;
		data = recordphotohomedata;
		photoList = arraylist;

	}
}
