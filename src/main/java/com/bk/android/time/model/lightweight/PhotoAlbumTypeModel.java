/*
 * Fetches album types. When prefetching is on, each result schedules a RecordSubmitTask for every
 * type with a non-empty id, spread out on the main handler.
 */
package com.bk.android.time.model.lightweight;

import android.text.TextUtils;

import com.bk.android.data.DataResult;
import com.bk.android.time.app.App;
import com.bk.android.time.data.request.net.PhotoAlbumTypeRequest;
import com.bk.android.time.entity.PhotoAlbumType;
import com.bk.android.time.entity.PhotoAlbumTypeList;
import com.bk.android.time.entity.PhotoAlbumTypeListData;
import com.bk.android.time.model.DataModel;

import java.util.ArrayList;

public class PhotoAlbumTypeModel extends DataModel {

	private String requestId;
	/**
	 * Fixed at construction. It decides whether results trigger template prefetching.
	 */
	private boolean prefetchEnabled;

	public PhotoAlbumTypeModel(boolean prefetchEnabled) {
		this.prefetchEnabled = prefetchEnabled;
	}

	@Override
	protected void notifyRequestResult(String requestName, Object entity, DataResult<?> result) {
		super.notifyRequestResult(requestName, entity, result);
		// Applies to every result this model reports, not only those matching requestId. The cast
		// expects a PhotoAlbumTypeListData.
		if (prefetchEnabled) {
			ArrayList<PhotoAlbumType> types = ((PhotoAlbumTypeList) (((PhotoAlbumTypeListData) entity).getData())).getDataList();
			if (types != null && !types.isEmpty()) {
				// i counts only the ids actually scheduled, so empty ids leave no gaps. For ids a,
				// "", b: a runs at 0 ms and b at 10000 ms.
				int i = 0;
				for (int j = 0; j < types.size(); j++) {
					String templateId = types.get(j).getId();
					if (!TextUtils.isEmpty(templateId)) {
						// 预加载模版，每个间隔10秒
						App.getMainHandler().postDelayed(new RecordSubmitTask(this, templateId), i * 10000);
						i++;
					}
				}
			}
		}
	}

	public boolean isPendingRequest(String requestName) {
		return requestName.equals(requestId);
	}

	public void loadTypes() {
		PhotoAlbumTypeRequest typeRequest = new PhotoAlbumTypeRequest();
		requestId = typeRequest.getRequestName();
		executeRequest(typeRequest);
	}
}
