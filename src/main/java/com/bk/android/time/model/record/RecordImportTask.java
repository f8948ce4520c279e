/*
 * Background task that saves each imported record locally, queues an upload request for it, and
 * builds a summary message with the number of imported videos and images. The counts come from
 * parsing each successfully saved record's mix HTML. Entries of class "video" count as videos, and
 * any other entry with an image URL counts as an image. After the loop the record cache group is
 * invalidated, and the message is returned as the task result.
 */
package com.bk.android.time.model.record;

import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.dao.RecordInfoProvider;
import com.bk.android.time.data.request.net.RecordUploadRequest;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.model.DataModel;

import java.util.ArrayList;

/**
 * 导入计算线程
 * 
 * @see RecordSyncModel#importRecords(ArrayList)
 */
class RecordImportTask extends DataModel.BackgroundTask {

	final RecordSyncModel owner;
	final ArrayList records;

	@Override
	public Object compute() {
		String userId = UserData.getUserId();
		String babyInfoList = UserData.getBabyInfoList();
		int video = 0;
		int image = 0;
		RecordUploadRequest uploadRequest = null;
		for (int i = 0; i < records.size(); i++) {
			RecordInfo record = (RecordInfo) records.get(i);
			if (RecordInfoProvider.saveRecord(record, userId, babyInfoList)) {
				ArrayList<MixDataInfo> infos = MixDataInfo.fromHtml(record
						.getMix());
				for (MixDataInfo info : infos) {
					if ("video".equals(info.getClazz()))
						video++;
					else if (!TextUtils.isEmpty(info.getImgUrl()))
						image++;
				}
			}
			// The upload is queued for every record, including ones whose local save returned
			// false.
			uploadRequest = new RecordUploadRequest(record.getId(), userId,
					babyInfoList);
			owner.executeRequest(uploadRequest);
		}
		String msg;
		owner.invalidateCache("RECORD_DATA_GROUP_KEY");
		// Example: 2 videos and 0 images gives the video-only message. 0 and 0 falls through to
		// the combined message, with both counts zero.
		if (video > 0 && image == 0)
			msg = CallbackDispatcher.getString3(R.string.record_import_video,
					video);
		else if (video == 0 && image > 0)
			msg = CallbackDispatcher.getString3(R.string.record_import_photo,
					image);
		else
			msg = CallbackDispatcher.getString3(
					R.string.record_import_video_photo, image, video);
		return msg;
	}

	RecordImportTask(RecordSyncModel recordsynmodel, ArrayList arraylist) {
		recordsynmodel.super();
		owner = recordsynmodel;
		records = arraylist;

	}
}
