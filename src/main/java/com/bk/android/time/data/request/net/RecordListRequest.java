/*
 * Loads one page of records for a baby, list type and month, saves each record locally and keeps
 * the paging cursors in AppPreferences. The cursor read before the request is sent as "brtime";
 * after a non-empty reply the cursor moves to the last record's day, and the minimum page time
 * from the reply is stored for the caller to compare against. Comments and praises carried by the
 * records are collected and handed to a RecordSyncThread, while each record keeps at most three of
 * each in memory.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.dao.RecordInfoProvider;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.RecordComment;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.RecordList;
import com.bk.android.time.entity.RecordListData;
import com.bk.android.time.entity.RecordPraise;
import com.bk.android.time.entity.RecordStatistics;
import com.bk.android.data.http.RequestData;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordListRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = -3147989513486500089L;
	protected static final String TAG = "Record";
	private String mBabyId;
	private String mMonth;
	private String mLimit;
	private String mType;

	public RecordListRequest(String userId, String babyId, String type, String month) {
		mUserId = userId;
		mBabyId = babyId;
		mType = type;
		mMonth = month;
		// An empty string stands for "no month", so the preference lookups and the cache key never
		// receive null.
		if (mMonth == null) {
			mMonth = "";
		}

		// page size depends on the list type
		if ("3".equals(type))
			mLimit = "";
		else if ("1".equals(type))
			mLimit = "30";
		else if ("2".equals(type))
			mLimit = "20";
		else
			mLimit = "10";
	}

	@Override
	protected boolean requiresLogin() {
		return true;
	}

	@Override
	protected Serializable loadData(Context context) {
		RecordListData data = null;
		// The user id "000000" gets null back without any request being sent.
		if ("000000".equals(mUserId)) {
			return data;
		}
		String pageTime = AppPreferences.getInstance().getRecordPageTimeText(mUserId, mBabyId,
				mType, mMonth);
		String params = buildParams("bid", mBabyId, "brtime", pageTime, "type", mType, "limit",
				mLimit, "month", mMonth);

		RequestData requestData = new RequestData("GET", params,
				"bbrecord");
		data = (RecordListData) sendRequest(requestData, RecordListData.class);
		if (data != null && data.isSuccess()) {
			RecordList records = data.getData();
			if (records != null) {
				ArrayList<RecordInfo> rInfo = records.getDataList();
				ArrayList<RecordComment> comments = new ArrayList<RecordComment>();
				ArrayList<RecordPraise> praises = new ArrayList<RecordPraise>();
				ArrayList<RecordStatistics> statistics = new ArrayList<RecordStatistics>();
				if (rInfo != null) {
					// The newest update time in the page is tracked, but stored as the sync time
					// only for the first page, when no cursor was sent, and only when some record
					// has an update time above zero.
					long maxUpdateTime = -1;
					for (RecordInfo recordInfo : rInfo) {
						if (maxUpdateTime < recordInfo.getUpdateTime()) {
							maxUpdateTime = recordInfo.getUpdateTime();
						}
						recordInfo.setIsUpload(1);
						RecordInfoProvider.saveRecord(recordInfo, mUserId, mBabyId, false, false);
						// A record whose id is still -1 after saveRecord has its comments, praises
						// and statistics skipped, since they would have no local record id to
						// point to.
						if (recordInfo.getId() != -1) {
							if (recordInfo.getCommentArr() != null) {
								for (RecordComment recordComment : recordInfo.getCommentArr()) {
									recordComment.setRecordId(recordInfo.getId());
									recordComment.setUpload(1);
									comments.add(recordComment);
								}
								// The full count is kept before trimming: with 5 comments,
								// commentMaxSize becomes 5 and only the first three stay in the
								// record's list, while all 5 go to the sync thread.
								recordInfo.setCommentMaxSize(recordInfo.getCommentArr().size());
								// keep only the first three comments on the record
								if (recordInfo.getCommentArr().size() > 3)
									recordInfo.getCommentArr().subList(3,
											recordInfo.getCommentArr().size()).clear();
							}
							if (recordInfo.getPraiseArr() != null) {
								for (RecordPraise recordPraise : recordInfo.getPraiseArr()) {
									recordPraise.setRecordId(recordInfo.getId());
									recordPraise.setIsUpload(1);
									praises.add(recordPraise);
								}
								recordInfo.setPraiseMaxSize(recordInfo.getPraiseArr().size());
								if (recordInfo.getPraiseArr().size() > 3)
									recordInfo.getPraiseArr().subList(3,
											recordInfo.getPraiseArr().size()).clear();
							}
							if (recordInfo.getStatistics() != null) {
								recordInfo.getStatistics().setRecordId(recordInfo.getId());
								statistics.add(recordInfo.getStatistics());
							}
						}
					}
					if (maxUpdateTime > 0 && TextUtils.isEmpty(pageTime)) {
						AppPreferences.getInstance().setRecordSyncTime(mUserId, mBabyId, mType,
								mMonth, maxUpdateTime);
					}
					// Advances the cursor to the day of the last record in this page, if any.
					if (!rInfo.isEmpty()) {
						AppPreferences.getInstance().setRecordPageTime(mUserId, mBabyId, mType, mMonth,
								rInfo.get(rInfo.size() - 1).getDay());
					}
					AppPreferences.getInstance().setRecordMinPageTime(mUserId, mBabyId, mType,
							mMonth, data.getData().getMinPageTime());
					logWithId("RECORD_DATA_GROUP_KEY");

					// Statistics alone do not start the sync thread; they are only passed along
					// when there are comments or praises.
					if (!comments.isEmpty() || !praises.isEmpty()) {
						RecordSyncThread thread = new RecordSyncThread(this, comments, praises,
								statistics);
						thread.start();
					}
				}
			} else {
				// A reply with no record list resets the minimum page time to 0 for this user,
				// baby, type and month.
				AppPreferences.getInstance().setRecordMinPageTime(mUserId, mBabyId, mType, mMonth,
						0);
			}
		}
		return data;
	}

	@Override
	public String[] getCacheKeys() {
		return null;
	}

	@Override
	protected boolean isPerUser() {
		return false;
	}

	@Override
	public int getRequestType() {
		return 0;
	}

	@Override
	protected String getBaseKey() {
		// The key holds user, baby, type and month but not the cursor, so the pages of one list
		// share a key.
		return buildKey(this, mUserId, mBabyId, mType, mMonth);
	}
}
