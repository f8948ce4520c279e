/*
 * Saves and deletes post drafts as JSON in the key-value store, keyed by the post's local id, and
 * invalidates the draft cache group after each change. It also relays upload progress: onProgress
 * posts a DraftBackupTask to the UI thread, which shares the progress field with
 * DraftProgressTask.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.dao.KeyValueStore;
import com.bk.android.data.http.RequestData.ProgressListener;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.DataModel;
import com.google.gson.Gson;

/**
 * 帖子草稿model.<br/>
 * 
 */
public class PostDraftModel extends DataModel implements ProgressListener {

	private Gson gson;

	/**
	 * Percentage with one decimal shared by DraftBackupTask and DraftProgressTask; null stops
	 * DraftProgressTask and keeps DraftBackupTask from storing values.
	 */
	Float progress;

	private static KeyValueStore getDraftDao() {
		return DBPreferencesProvider.getKeyValueStore();
	}

	public static boolean hasDraft(String localId) {
		// Checks the same key and type that saveDraft writes.
		return getDraftDao().hasValue("KEY_POSTINFO_PRE_" + localId, "DRAFT_DATA_TYPE");
	}

	private Runnable progressTask = new DraftProgressTask(this);

	@Override
	public void onProgress(int progress, int max) {
		runOnUiThread(new DraftBackupTask(this, progress, max));

	}

	public PostDraftModel() {
		gson = new Gson();
	}

	public void saveDraft(PostInfo postInfo) {
		// A second save with the same local id overwrites the earlier draft.
		getDraftDao().putString("KEY_POSTINFO_PRE_" + postInfo.getLocalId(), gson.toJson(postInfo),
				"DRAFT_DATA_TYPE");
		invalidateCache("POST_DATA_GROUP_DRAFT_KEY");
	}

	public void deleteDraft(PostInfo postInfo) {
		getDraftDao().remove("KEY_POSTINFO_PRE_" + postInfo.getLocalId(), "DRAFT_DATA_TYPE");
		invalidateCache("POST_DATA_GROUP_DRAFT_KEY");
	}

}
