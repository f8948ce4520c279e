/*
 * Pages through a work list for the id set by setWorkId, using PagedDataModel; each later request
 * starts at the previous page's next start position.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.WorkListRequest;
import com.bk.android.time.entity.WorkInfo;
import com.bk.android.time.entity.WorkInfoList;
import com.bk.android.time.entity.WorkInfoListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class WorkListModel extends PagedDataModel<WorkInfoListData, WorkInfo> {
	/**
	 * Read when each request is built, so setWorkId must be called before loading; a null id is
	 * still sent.
	 */
	private String workId;

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	@Override
	protected BaseDataRequest createRequest(WorkInfoListData lastData,
			boolean loadOlder, boolean loadNewer, boolean isFlush) {
		if (lastData == null) {
			return new WorkListRequest(workId, 0);
		}
		return new WorkListRequest(workId, lastData.getData().getNextStartPos());
	}

	@Override
	protected ArrayList<WorkInfo> extractItems(WorkInfoListData data) {
		WorkInfoList list = data.getData();
		return list != null ? list.getDataList() : null;
	}

	@Override
	protected boolean shouldLoad(WorkInfoListData data, boolean loadOlder,
			boolean loadNewer) {
		// The first load always runs; later ones only for older items while the last page reports
		// more.
		if (data != null) {
			WorkInfoList list = data.getData();
			return list != null ? loadOlder && list.hasNext() : false;
		}
		return true;
	}

}
