/*
 * Collects tracking events, each an id, a time and the user id, stores them as JSON in the
 * key-value store and uploads them in batches with BehaviorRequest. The one shared instance comes
 * from getInstance. track loads any stored list on first use, appends the event, saves the list,
 * raises a stored counter and uploads once 10 events are waiting. The upload sends a copy,
 * pendingItems, and the uploading flag keeps a second request from starting. On success the copied
 * items are removed and the counter is reset to the number left. The task and error handlers clear
 * the flag so the next track call can retry. Once the counter reaches 100, new events are dropped
 * and only uploads are tried.
 */
package com.bk.android.time.model.lightweight;

import android.text.TextUtils;

import com.bk.android.dao.KeyValueStore;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.data.request.net.BehaviorRequest;
import com.bk.android.time.model.DataModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserTrackModel extends DataModel {

	/**
	 * Created on the first getInstance call.
	 */
	private static UserTrackModel instance;

	private UserTrackModel() {
	}

	/**
	 * Stays null until track runs for the first time, then is loaded from storage or created
	 * empty.
	 */
	private ArrayList<TrackItem> trackItems;
	private ArrayList<TrackItem> pendingItems;
	private boolean uploading = false;

	private void saveTrackItems(ArrayList<TrackItem> trackItems) {
		String content = new Gson().toJson(trackItems);

		KeyValueStore preferences = getPreferences();
		preferences.putString("TAG_USER_TRACK_CONTENT", content,
				"PREFERENCE_TYPE_NORMAL");
	}

	public static UserTrackModel getInstance() {
		if (instance == null)
			instance = new UserTrackModel();
		return instance;
	}

	/**
	 * Uploads a copy, so events added while a request is running are not removed when it succeeds
	 * and are sent in the next batch.
	 */
	private void uploadTrackItems() {
		if (!uploading) {
			uploading = true;
			pendingItems = new ArrayList<UserTrackModel.TrackItem>();
			pendingItems.addAll(trackItems);

			String content = new Gson().toJson(pendingItems);
			executeRequest(new BehaviorRequest(content));
		}
	}

	/**
	 * Returns null when nothing is stored; track then creates an empty list.
	 */
	private ArrayList<TrackItem> loadTrackItems() {
		KeyValueStore preferences = getPreferences();
		String json = preferences.getString("TAG_USER_TRACK_CONTENT",
				"PREFERENCE_TYPE_NORMAL", "");
		if (!TextUtils.isEmpty(json)) {
			return new Gson().fromJson(json, new TrackItemListType(this).getType());
		} else {
			return null;
		}
	}

	private KeyValueStore getPreferences() {
		return DBPreferencesProvider.getKeyValueStore();
	}

	/**
	 * Kept under its own type, apart from the tracking keys; getGrowthToolsCount returns 1 when
	 * nothing is stored.
	 */
	public void setGrowthToolsCount(int count) {
		getPreferences().putInt("GROWTH_TOOLS_COUNT", count,
				"GROWTH_TYPE_NORMAL");
	}

	@Override
	protected void handleTask(Runnable task, String requestKey, int requestStatus) {
		uploading = false;
		super.handleTask(task, requestKey, requestStatus);
	}

	@Override
	protected void handleTaskError(Runnable task, String requestKey, Object response) {
		uploading = false;
		super.handleTaskError(task, requestKey, response);
	}

	@Override
	protected void notifyRequestResult(String requestKey, Object result,
			DataResult<?> apiResult) {
		// 成功，则清除当本地缓存数据
		trackItems.removeAll(pendingItems);
		saveTrackItems(trackItems);
		getPreferences().putInt("TAG_USER_TRACK_COUNT", trackItems.size(),
				"PREFERENCE_TYPE_NORMAL");
		uploading = false;
		super.notifyRequestResult(requestKey, result, apiResult);
	}

	/**
	 * Gson writes the fields under the short keys b, t and u. uid is the user id at the moment the
	 * event is created.
	 */
	public class TrackItem implements Serializable {

		private static final long serialVersionUID = 8147778115913613956L;

		@SerializedName("b")
		public int id;
		@SerializedName("t")
		public long time;
		@SerializedName("u")
		public String uid;

		public TrackItem(int id, long time) {
			this.id = id;
			this.time = time;
			this.uid = UserData.getUserId();
		}

	}

	public int getGrowthToolsCount() {
		KeyValueStore preferences = getPreferences();
		return preferences.getInt("GROWTH_TOOLS_COUNT",
				"GROWTH_TYPE_NORMAL", 1);
	}

	/**
	 * Reads the stored count and writes back that count plus one.
	 */
	public void incrementTrackCount() {
		int data = getTrackCount();
		data++;

		KeyValueStore preferences = getPreferences();
		preferences.putInt("TAG_USER_TRACK_COUNT", data,
				"PREFERENCE_TYPE_NORMAL");
	}

	/**
	 * Example: a stored count of 99 records the event and becomes 100; the next call records
	 * nothing and only tries an upload. While a request is running, calls with 10 or more waiting
	 * events skip the upload because of the flag.
	 */
	public void track(int bussId) {
		if (trackItems == null) {
			trackItems = loadTrackItems();
		}

		// 超过一定数量，没有成功上传数据了，完全放弃收集。
		int count = getTrackCount();
		if (count >= 100) {
			if (trackItems != null && trackItems.size() > 0) {
				uploadTrackItems();
			}
			return;
		}

		if (trackItems == null) {
			trackItems = new ArrayList<TrackItem>();
		}

		trackItems.add(new TrackItem(bussId, System.currentTimeMillis()));
		saveTrackItems(trackItems);

		int size = trackItems.size();
		incrementTrackCount();

		if (size >= 10) {
			// 批量上传埋点数据
			uploadTrackItems();
		}
	}

	public int getTrackCount() {
		KeyValueStore preferences = getPreferences();
		int data = preferences.getInt("TAG_USER_TRACK_COUNT",
				"PREFERENCE_TYPE_NORMAL", 0);
		return data;
	}
}
