package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.UserListRequest;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.entity.UserInfoList;
import com.bk.android.time.entity.UserInfoListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

/**
 * 用户列表（关注、粉丝、店铺及宝宝相关的用户），分页加载
 */
public class UserListModel extends PagedDataModel<UserInfoListData, UserInfo> {
	private String type;
	private String subType;
	private String targetId;

	public UserListModel(String type, String subType, String targetId) {
		this.type = type;
		this.subType = subType;
		this.targetId = targetId;
	}

	@Override
	protected ArrayList<UserInfo> extractItems(UserInfoListData data) {
		UserInfoList list = data.getData();
		if (list != null) {
			return list.getDataList();
		}
		return null;
	}

	@Override
	protected boolean shouldLoad(UserInfoListData data, boolean isNext, boolean isOld) {
		if (data != null) {
			UserInfoList list = data.getData();
			if (list == null) {
				return false;
			}
			return isNext && list.hasNext();
		}
		return true;
	}

	@Override
	protected BaseDataRequest createRequest(UserInfoListData lastResult, boolean isNext, boolean isPullLoadMore, boolean isPullFresh) {
		if (lastResult == null) {
			return new UserListRequest(type, subType, targetId, 0);
		}
		return new UserListRequest(type, subType, targetId, lastResult.getData().getNextStartPos());
	}
}
