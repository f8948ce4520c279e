/*
 * Keeps one shared, cached list of records for each source id and key pair, and fills it from two
 * places. The first is local database pages built by the inner request class. The second is a
 * network list request whose results are folded into the same item list by mergeRecords.
 * mLastSyncTime carries the time boundary from one local page to the next. mPendingTimes marks
 * keys of background reload tasks so their results can be told apart from paged and network
 * results. setUserAndBaby must run before loading so the user and baby ids used by every request
 * are set.
 */
package com.bk.android.time.model.record;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.dao.RecordInfoProvider;
import com.bk.android.time.data.request.net.RecordListRequest;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.RecordList;
import com.bk.android.time.entity.RecordListData;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Instances are cached by the key srcId + "_" + srcKey, so getInstance returns the same model
 * until removeInstance or clearInstances drops it.
 */
public class RecordLsitModel extends PagedDataModel<RecordList, RecordInfo> {
	private static HashMap<String, RecordLsitModel> sInstances = new HashMap<String, RecordLsitModel>();

	long mRequestTime = 0;
	long mLastSyncTime = 0;
	private HashMap<String, Long> mPendingTimes = new HashMap<String, Long>();
	int mDbCount;
	int mLoadedCount;
	String mUserId;
	String mBabyId;
	String mSourceId;
	String mSourceKey;
	String mRequestKey;
	private int mPageSize = 20;

	/**
	 * When srcId is "-1" the page size is Integer.MAX_VALUE, so one local query returns every
	 * record.
	 */
	private RecordLsitModel(String srcId, String srcKey) {
		mSourceId = srcId;
		mSourceKey = srcKey;
		if ("-1".equals(srcId)) {
			mPageSize = Integer.MAX_VALUE;
		} else {
			mPageSize = 20;
		}
	}

	/**
	 * Compares the stored page time with the stored minimum page time. For example, minTime 100
	 * with time 200 gives true, minTime 100 with time 0 gives true, and minTime 0 always gives
	 * false.
	 */
	public static boolean hasNewerRecords(String srcId, String srcKey,
			String userId, String babyId) {
		if ("-1".equals(srcId))
			return false;
		AppPreferences preferences = AppPreferences.getInstance();
		long time = preferences.getRecordPageTime(userId, babyId, srcId, srcKey);
		long minTime = preferences.getRecordMinPageTime(userId, babyId, srcId, srcKey);
		return minTime != 0 && ((time == 0 && minTime > 0) || time > minTime);
	}

	public static RecordLsitModel getInstance(String srcId, String srcKey) {
		RecordLsitModel ins = sInstances.get(srcId + "_" + srcKey);
		if (ins == null) {
			ins = new RecordLsitModel(srcId, srcKey);
			sInstances.put(srcId + "_" + srcKey, ins);
		}
		return ins;
	}

	public static void clearInstances() {
		sInstances.clear();
	}

	/**
	 * A stored minimum page time above -1 counts as having records.
	 */
	public static boolean hasRecords(String srcId, String srcKey,
			String userId, String babyId) {
		AppPreferences preferences = AppPreferences.getInstance();
		return preferences.getRecordMinPageTime(userId, babyId, srcId, srcKey) > -1;
	}

	public static void removeInstance(String srcId, String srcKey) {
		sInstances.remove(srcId + "_" + srcKey);
	}

	private class DataRequest extends BaseDataRequest {

		private static final long serialVersionUID = 8012440723668131486L;
		private String mUserId;
		private String mBabyId;
		private long mMinTime;
		private long mStartTime;

		private DataRequest(long startTime, long minTime, String userId,
				String babyId) {
			mUserId = userId;
			mBabyId = babyId;
			mStartTime = startTime;
			mMinTime = minTime;
		}

		@Override
		public String[] getCacheKeys() {
			return null;
		}

		/**
		 * A failed query yields an empty RecordList, so the paging code still gets a result that
		 * is not null.
		 */
		@Override
		protected Serializable loadData(Context context) {
			RecordList list = null;
			try {
				list = RecordInfoProvider.getRecordList(mStartTime, mMinTime,
						mPageSize, mUserId, mBabyId, mSourceId, mSourceKey);
			} catch (Exception e) {
				e.printStackTrace();
				list = new RecordList();
			}
			return list;
		}

		@Override
		public int getRequestType() {
			return 0;
		}
		
		/**
		 * The name is built from every query parameter, so requests with identical parameters
		 * share one name.
		 */
		@Override
		public String getRequestName() {
			return buildKey(this, mStartTime, mMinTime,mPageSize, mUserId, mBabyId);
		}

	}

	/**
	 * The first page (preData null) starts at the current time and saves that time as
	 * mLastSyncTime. Later pages start from mLastSyncTime, which notifyRequestResult advances.
	 * Both use the stored page time as the lower bound.
	 */
	@Override
	protected BaseDataRequest createRequest(RecordList preData,
			boolean forward, boolean fromUser, boolean refresh) {
		mRequestTime = System.currentTimeMillis();
		long pageTime = AppPreferences.getInstance().getRecordPageTime(
				mUserId, mBabyId, mSourceId, mSourceKey);
		DataRequest request;
		if (preData == null) {
			mLastSyncTime = mRequestTime;
			request = new DataRequest(System.currentTimeMillis(), pageTime,
					mUserId, mBabyId);
		} else {
			request = new DataRequest(mLastSyncTime, pageTime, mUserId, mBabyId);
		}
		return request;
	}
	
	@Override
	protected ArrayList<RecordInfo> extractItems(RecordList preData) {
		return preData != null ? preData.getDataList() : null;
	}

	/**
	 * Results of background reload tasks are merged into the items. If nothing changed and the
	 * loaded count equals the database count, listeners are not notified. Network results are
	 * merged when they carry data. After the base handling, a paged result moves mLastSyncTime to
	 * its next start time.
	 */
	@Override
	protected void notifyRequestResult(String requestKey, Object result,
			DataResult<?> realResult) {
		if (isPending(requestKey)) {
			boolean changed = this.mergeRecords((ArrayList<RecordInfo>) result,
					this.getItems());
			if (!changed && this.mLoadedCount == this.mDbCount) {
				return;
			}
		} else if (requestKey.equals(mRequestKey)) {
			RecordListData data = (RecordListData) result;
			if (data.getData() != null) {
				mergeRecords(((RecordList) data.getData()).getDataList(), getItems());
			}
		}
		super.notifyRequestResult(requestKey, result, realResult);
		if (isRequestKey(requestKey)) {
			mLastSyncTime = this.getNewestResult().getNextStartTime();
		}
	}

	@Override
	protected boolean shouldLoad(RecordList newestData, boolean forward,
			boolean newDataAddedToHead) {
		if (newestData == null)
			return true;
		if (forward)
			return newestData.hasNext();
		else
			return newestData.hasPre();
	}

	// Merges newList into oldList (newest day first): matching records are
	// replaced, deleted ones are dropped.
	public boolean mergeRecords(ArrayList<RecordInfo> newList,
			ArrayList<RecordInfo> oldList) {
		boolean changed = newList != null && !newList.isEmpty();
		if (!changed) {
			if (!getItems().isEmpty()) {
				mLastSyncTime = getItems().get(getItems().size() - 1).getDay();
			}
			return false;
		}
		for (RecordInfo rd : newList) {
			Integer addIndex = null;
			for (int i = 0; i < oldList.size(); i++) {
				RecordInfo ord = oldList.get(i);
				boolean match = false;
				if (!TextUtils.isEmpty(ord.getNetId())
						&& !TextUtils.isEmpty(rd.getNetId())) {
					match = ord.getNetId().equals(rd.getNetId());
				} else {
					match = rd.getId() == ord.getId();
				}
				if (match) {
					oldList.remove(i);
					i--;
					if (!rd.isDeleted()) {
						if (rd.getDay() == ord.getDay()) {
							addIndex = i + 1;
						}
					} else {
						addIndex = null;
						break;
					}
				} else {
					if (addIndex == null && rd.getDay() >= ord.getDay()) {
						addIndex = i;
					}
				}
			}
			if (!rd.isDeleted()) {
				if (addIndex != null) {
					oldList.add(addIndex, rd);
				} else {
					oldList.add(oldList.size(), rd);
				}
			}
		}
		return true;
	}

	public boolean matchesRequest(String requestKey) {
		return requestKey.equals(mRequestKey);
	}

	public boolean hasNewRecords() {
		return RecordLsitModel.hasNewerRecords(mSourceId, mSourceKey, mUserId,
				mBabyId);
	}

	public boolean hasLocalRecords() {
		return RecordLsitModel
				.hasRecords(mSourceId, mSourceKey, mUserId, mBabyId);
	}

	/**
	 * Starts the network request only when the user and baby ids are set, the user id is not
	 * "000000", and the source id is not "-1". The request name is kept so its results can be
	 * recognised later.
	 */
	public boolean requestRecords() {
		boolean success = false;
		if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mBabyId)
				&& !"000000".equals(mUserId)
				&& !"-1".equals(mSourceId)) {
			RecordListRequest request = new RecordListRequest(mUserId, mBabyId,
					mSourceId, mSourceKey);
			mRequestKey = request.getRequestName();
			success = executeRequest(request);
		}
		return success;
	}

	public boolean isPending(String key) {
		return mPendingTimes.containsKey(key);
	}

	public String getSourceId() {
		return mSourceId;
	}

	public String getSourceKey() {
		return mSourceKey;
	}

	/**
	 * A null or changed user or baby drops both running requests, clears the items and resets both
	 * counters to the database's not-uploaded count.
	 */
	public void setUserAndBaby(String userId, String babyId) {
		if (userId == null || !userId.equals(mUserId) || babyId == null
				|| !babyId.equals(mBabyId)) {
			removeRequest(getRequestKey());
			removeRequest(mRequestKey);
			getItems().clear();
			mDbCount = mLoadedCount = RecordInfoProvider.countNotUploaded(
					userId, babyId);
		}
		mUserId = userId;
		mBabyId = babyId;
	}

	/**
	 * Runs a reload on a copy of the current items. The task id goes into mPendingTimes so that
	 * isPending recognises its result in notifyRequestResult.
	 */
	public void fetchRecords() {
		ArrayList<RecordInfo> oldList = new ArrayList<RecordInfo>();
		oldList.addAll(getItems());
		long pendingTime = System.currentTimeMillis();
		DataModel.BackgroundTask task = new RecordLoadTask(this, mUserId, mBabyId,
				pendingTime, oldList);
		mPendingTimes.put(task.getTaskId(), pendingTime);
		runBackgroundTask(task);
	}
	
	/**
	 * Once the "RECORD_DATA_GROUP_KEY" request finishes, an empty list is refreshed from the first
	 * page and a filled list is reloaded in the background.
	 */
	@Override
	protected void dispatchFinish(String requestKey) {
		super.dispatchFinish(requestKey);
		if ("RECORD_DATA_GROUP_KEY".equals(requestKey)) {
			refreshOrLoad();
		}
	}
	
	private void refreshOrLoad() {
		if (getItems().isEmpty()) {
			refresh();
		} else {
			fetchRecords();
		}
	}
}
