/*
 * Uploads one locally stored praise to the server as "addbbpraise" and writes the answer back to
 * the local praise store. loadData gives uploadPraise up to three tries, three seconds apart; a
 * static map hands each request for the same praise id the same lock object, so uploads of one
 * praise do not overlap. The caller always gets a result with code "200"; the outcome shows only
 * in local storage.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bk.android.time.data.dao.RecordPraiseProvider;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.RecordPraise;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.data.http.RequestData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RecordPraiseUploadRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = 2367906197183018391L;
	private Integer mId;
	private String mBabyId;
	private static SparseArray<Integer> sLockMap = new SparseArray<Integer>();

	public RecordPraiseUploadRequest(Integer i, String userId, String bId) {
		mId = i;
		mUserId = userId;
		mBabyId = bId;
	}

	/**
	 * Returns true when nothing is left to do: the praise is missing, already uploaded, its record
	 * has no server id, or the server accepted it. A server refusal or any exception returns false
	 * and loadData tries again.
	 */
	private boolean uploadPraise(Context context) {
		Integer objLock;
		// one lock object per praise id, shared by all requests for that praise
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
				RecordPraise praise = RecordPraiseProvider.getById(mId);
				if (praise == null || praise.isUploaded()
						|| TextUtils.isEmpty(praise.getRecordNetId())) {
					return true;
				}
				publishProgress(0, 1);
				HashMap<String, String> params = new HashMap<String, String>();
				if (!TextUtils.isEmpty(praise.getNetId())) {
					params.put("rpid", praise.getNetId());
				}
				params.put("brid", "" + praise.getRecordNetId());
				params.put("clienttime", "" + praise.getUpdateTime());
				// No deleted flag is sent; the deleted flag only decides, after success, whether
				// the local row is removed with delete2 or saved as uploaded.
				params.put("type", praise.getType() + "");

				RequestData requestData = new RequestData("POST",
						params, "addbbpraise");
				SimpleData data = sendRequest(requestData, SimpleData.class);

				if (data.isSuccess()) {
					// only apply the server result if the local copy was not changed meanwhile
					RecordPraise dbComm = RecordPraiseProvider.getById(mId);
					// If the row was edited after the snapshot was read (for example row time 120
					// against sent time 100), only a missing server id is filled in and the row
					// stays not uploaded, so the newer state is sent later.
					if (dbComm.getUpdateTime() <= praise.getUpdateTime()) {
						if (praise.isDeleted()) {
							praise.setNetId(null);
							RecordPraiseProvider.delete2(praise);
						} else {
							if (TextUtils.isEmpty(praise.getNetId())
									&& !"0".equals(data.getData())) {
								praise.setNetId(data.getData());
							}
							praise.setIsUpload(1);
							RecordPraiseProvider.save(praise, false);
						}
					} else {
						if (TextUtils.isEmpty(dbComm.getNetId())
								&& !"0".equals(data.getData())) {
							dbComm.setNetId(data.getData());
						}
						RecordPraiseProvider.save(dbComm, false);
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
			if (uploadPraise(context)) {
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
