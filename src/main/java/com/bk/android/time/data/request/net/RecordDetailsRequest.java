/*
 * Fetches one record by its server id and merges the record, its comments, praises and statistics
 * into local storage. When nothing local changed it hands back the stored copy with its details
 * instead of the raw reply; when something changed it calls logWithId with the record group key.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.time.data.dao.RecordInfoProvider;
import com.bk.android.time.data.dao.RecordStatisticsProvider;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.RecordDetailsData;
import com.bk.android.data.http.RequestData;

import java.io.Serializable;

public class RecordDetailsRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = 8062354758185260601L;
	private String mNetId;
	private String mBabyId;

	public RecordDetailsRequest(String netId, String userId, String babyId) {
		mUserId = userId;
		mBabyId = babyId;
		mNetId = netId;
	}

	@Override
	protected boolean requiresLogin() {
		return true;
	}

	@Override
	protected Serializable loadData(Context context) {
		String params = buildParams("brid", mNetId);

		RequestData requestData = new RequestData("GET", params,
				"bbrecordinfo");
		RecordDetailsData data = sendRequest(requestData, RecordDetailsData.class);
		if (data != null && data.isSuccess()) {
			// Comments, praises and statistics are merged only once the record itself exists
			// locally; bRefresh becomes true if the record sync or any of these three merges
			// reports a change.
			boolean bRefresh = RecordSyncListRequest.syncRecord(data.getData(), mUserId, mBabyId);
			if (RecordInfoProvider.checkRecordExists(data.getData(), mUserId, false)) {
				if (RecordSyncListRequest.syncComments(data.getData().getCommentArr(), mUserId,
						mBabyId))
					bRefresh = true;
				if (RecordSyncListRequest.syncPraises(data.getData().getPraiseArr(), mUserId,
						mBabyId))
					bRefresh = true;
				if (data.getData().getStatistics() != null)
					if (RecordStatisticsProvider.save(data.getData().getStatistics()))
						bRefresh = true;
			}
			if (bRefresh) {
				logWithId("RECORD_DATA_GROUP_KEY");
			} else {
				// With no change the reply's record is swapped for the locally stored one looked
				// up by the same server id, so the caller sees local state.
				data.setData(RecordInfoProvider.getRecordByNetIdWithDetails(data.getData()
						.getNetId()));
			}
		}
		return data;
	}

	@Override
	protected boolean isPerUser() {
		return false;
	}

	@Override
	protected String getBaseKey() {
		return buildKey(this, mNetId, mUserId, mBabyId);
	}

}
