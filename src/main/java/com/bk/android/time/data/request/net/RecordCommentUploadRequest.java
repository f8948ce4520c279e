/*
 * Uploads one locally stored record comment to the server and writes the server's answer back to
 * the local comment store. loadData drives up to three tries of uploadComment, each of which reads
 * the comment by local id, posts it as "addbbcomment" and then saves, deletes or merges the local
 * row. A static map hands every request for the same comment id the same lock object, so two
 * uploads of one comment run one after the other. The result returned to the caller always carries
 * code "200"; success or failure shows only in the local store.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bk.android.time.data.dao.RecordCommentProvider;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.RecordComment;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.data.http.RequestData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RecordCommentUploadRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = -5571443798152285924L;
	/**
	 * Maps a comment id's hash to the lock object for that id, so the lock is chosen by value and
	 * not by this request instance; reads and writes happen only inside the synchronized block on
	 * the map itself.
	 */
	private static SparseArray<Integer> sLockMap = new SparseArray<Integer>();
	private Integer mId;
	private String mBabyId;

	public RecordCommentUploadRequest(Integer i, String userId, String bId) {
		mId = i;
		mUserId = userId;
		mBabyId = bId;
	}

	/**
	 * Returns true when no further try is needed: the comment is missing, already uploaded, has no
	 * server record id yet, or the server accepted it. Returns false when the server refused it or
	 * any exception was thrown, which makes loadData try again.
	 */
	private boolean uploadComment(Context context) {
		Integer objLock;
		// one lock object per comment id, shared by all requests for that comment
		synchronized (sLockMap) {
			objLock = sLockMap.get(mId.hashCode());
			if (objLock == null) {
				objLock = mId.hashCode();
				sLockMap.put(mId.hashCode(), objLock);
			}
		}
		synchronized (objLock) {
			boolean isSuce = false;
			try {
				RecordComment recommd = RecordCommentProvider.getById(mId);
				// A comment whose record has no server id cannot be posted yet, so it counts as
				// done rather than as a failure; this keeps loadData from retrying something that
				// cannot succeed now.
				if (recommd == null || recommd.isUploaded()
						|| TextUtils.isEmpty(recommd.getRecordNetId())) {
					return true;
				}
				publishProgress(0, 1);
				HashMap<String, String> params = new HashMap<String, String>();
				if (!TextUtils.isEmpty(recommd.getNetId())) {
					params.put("rcid", recommd.getNetId());
				}
				if (!TextUtils.isEmpty(recommd.getToNetIdOrNull())) {
					params.put("torcid", recommd.getToNetIdOrNull());
				}
				if (!TextUtils.isEmpty(recommd.getToUidOrNull())) {
					params.put("touid", recommd.getToUidOrNull());
				}
				params.put("brid", recommd.getRecordNetId());
				params.put("clienttime", recommd.getUpdateTime() + "");
				params.put("content", recommd.getContent());
				// Deletion is sent as show "2" instead of a separate call; after success the local
				// row is removed.
				if (recommd.isDeleted()) {
					params.put("show", "2");
				} else {
					params.put("show", "1");
				}
				if (recommd.getType() == 1) {
					params.put("rctype",
							String.valueOf(recommd.getType()));
				}

				RequestData requestData = new RequestData("POST",
						params, "addbbcomment");
				SimpleData data = sendRequest(requestData, SimpleData.class);

				if (data.isSuccess()) {
					// only apply the server result if the local copy was not changed meanwhile
					RecordComment dbComm = RecordCommentProvider.getById(mId);
					// The snapshot sent is compared with the current row: for example, sent with
					// update time 100 while the row now reads 120 means it was edited during the
					// post, so only the new server id is copied onto the row and it stays not
					// uploaded, to be sent again later.
					if (dbComm.getUpdateTime() <= recommd.getUpdateTime()) {
						if (recommd.isDeleted()) {
							recommd.setNetId(null);
							RecordCommentProvider.delete(recommd);
						} else {
							if (TextUtils.isEmpty(recommd.getNetId())
									&& !"0".equals(data.getData())) {
								recommd.setNetId(data.getData());
							}
							recommd.setUpload(1);
							RecordCommentProvider.save(recommd, false);
						}
					} else {
						if (TextUtils.isEmpty(dbComm.getNetId())
								&& !"0".equals(data.getData())) {
							dbComm.setNetId(data.getData());
						}
						RecordCommentProvider.save(dbComm, false);
					}
					isSuce = data.isSuccess();
				}
			} catch (Exception e) {
				return isSuce;
			}
			try {
				publishProgress(1, 1);
			} catch (Exception e) {
			}
			return isSuce;
		}
	}

	@Override
	protected boolean requiresLogin() {
		return true;
	}

	@Override
	protected Serializable loadData(Context context) {
		SimpleData data = new SimpleData();
		data.setResultCode("200");
		// up to three attempts, three seconds apart
		for (int i = 0; i < 3; i++) {
			if (uploadComment(context)) {
				break;
			}
			try {
				Thread.sleep(3 * 1000);
			} catch (InterruptedException e) {
			}
		}
		return data;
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
		return buildKey(this, mId, mUserId, mBabyId);
	}
}
