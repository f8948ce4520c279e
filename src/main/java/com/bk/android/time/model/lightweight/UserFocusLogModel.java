package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.UserFocusLogRequest;
import com.bk.android.time.entity.UserFocusLog;
import com.bk.android.time.entity.UserFocusLogList;
import com.bk.android.time.entity.UserFocusLogListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

/**
 * 关注动态列表，分页加载
 */
public class UserFocusLogModel extends PagedDataModel<UserFocusLogListData, UserFocusLog> {

	@Override
	protected ArrayList<UserFocusLog> extractItems(UserFocusLogListData data) {
		UserFocusLogList list = data.getData();
		if (list != null) {
			return list.getDataList();
		}
		return null;
	}

	@Override
	protected boolean shouldLoad(UserFocusLogListData data, boolean isNext, boolean isOld) {
		if (data != null) {
			UserFocusLogList list = data.getData();
			if (list == null) {
				return false;
			}
			return isNext && list.hasNext();
		}
		return true;
	}

	@Override
	protected BaseDataRequest createRequest(UserFocusLogListData lastResult, boolean isNext, boolean isPullLoadMore, boolean isPullFresh) {
		if (lastResult == null) {
			return new UserFocusLogRequest(0);
		}
		return new UserFocusLogRequest(lastResult.getData().getNextStartPos());
	}
}
