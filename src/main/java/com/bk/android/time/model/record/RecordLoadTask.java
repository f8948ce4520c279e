/*
 * Background task that loads a baby's stored records for one group and merges a supplied record
 * list into them. compute moves the model's previous not-uploaded count into mLoadedCount and
 * recounts. It then reads records changed since the model's last request and sync times, and
 * advances mRequestTime to this task's timestamp. Each supplied record that is not already in the
 * loaded list and not already in the database is flagged and appended.
 */
package com.bk.android.time.model.record;

import android.text.TextUtils;

import com.bk.android.time.data.dao.RecordInfoProvider;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.DataModel;

import java.util.ArrayList;
import java.util.Iterator;

class RecordLoadTask extends DataModel.BackgroundTask {
	final RecordLsitModel model;
	final String babyId;
	final String groupKey;
	final long timestamp;
	final ArrayList records;

	RecordLoadTask(RecordLsitModel paramRecordLsitModel, String paramString1,
			String paramString2, long paramLong, ArrayList paramArrayList) {
		// BackgroundTask is an inner class of DataModel, so its constructor needs the outer model
		// instance.
		paramRecordLsitModel.super();
		this.model = paramRecordLsitModel;
		this.babyId = paramString1;
		this.groupKey = paramString2;
		this.timestamp = paramLong;
		this.records = paramArrayList;
	}

	@Override
	public Object compute() {
		this.model.mLoadedCount = this.model.mDbCount;
		this.model.mDbCount = RecordInfoProvider.countNotUploaded(this.babyId,
				this.groupKey);
		ArrayList localArrayList1 = RecordInfoProvider.getUpdatedRecords(
				this.model.mRequestTime, this.model.mLastSyncTime,
				this.babyId, this.groupKey, this.model.mSourceId,
				this.model.mSourceKey);
		this.model.mRequestTime = this.timestamp;
		if (localArrayList1 == null) {
			localArrayList1 = new ArrayList();
		}
		// Add the given records that are not already in the stored list
		Iterator localIterator = this.records.iterator();
		while (localIterator.hasNext()) {
			RecordInfo localRecordInfo1 = (RecordInfo) localIterator.next();
			boolean bool = false;
			Iterator localIterator1 = localArrayList1.iterator();
			while (!bool && localIterator1.hasNext()) {
				RecordInfo localRecordInfo2 = (RecordInfo) localIterator1
						.next();
				// If either record lacks a net id they match on local id; otherwise they match
				// only on equal net ids, so differing net ids never match even when local ids
				// agree.
				if ((TextUtils.isEmpty(localRecordInfo1.getNetId()))
						|| (TextUtils.isEmpty(localRecordInfo2.getNetId()))) {
					if (localRecordInfo2.getId() != localRecordInfo1.getId())
						continue;
					bool = true;
					continue;
				}
				bool = localRecordInfo1.getNetId().equals(
						localRecordInfo2.getNetId());
			}

			if (bool) {
				continue;
			}
			if (RecordInfoProvider.checkRecordExists(localRecordInfo1, this.babyId, false,
					this.model.mSourceId, this.model.mSourceKey)) {
				continue;
			}
			// A source id of "-1" with a record not marked deleted flags it as uploaded; every
			// other case flags it deleted.
			if (("-1".equals(this.model.mSourceId))
					&& (!RecordInfoProvider
							.isDeleted(localRecordInfo1.getId()))) {
				localRecordInfo1.setIsUpload(1);
			} else {
				localRecordInfo1.setIsDelete(1);
			}
			localArrayList1.add(localRecordInfo1);
		}

		return localArrayList1;
	}

	@Override
	public String getTaskId() {
		// Adding babyId and groupKey gives each baby and group combination its own task id.
		return super.getTaskId() + "_" + this.babyId + "_" + this.groupKey;
	}
}
