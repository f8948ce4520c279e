/*
 * Paged reward detail list for a target id and type. The signed-in user's id is sent with each
 * page request.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.request.net.RewardDetalListRequest;
import com.bk.android.time.entity.RewardDetail;
import com.bk.android.time.entity.RewardDetailList;
import com.bk.android.time.entity.RewardDetailListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class RewardDetailListModel extends PagedDataModel<RewardDetailListData, RewardDetail> {

	/**
	 * 请求参数
	 */
	private String targetId;
	/**
	 * Fixed at construction and sent with every page request.
	 */
	private String targetType;

	public RewardDetailListModel(String id, String type) {
		targetId = id;
		targetType = type;
	}

	@Override
	protected BaseDataRequest createRequest(RewardDetailListData lastEntity, boolean justRefresh, boolean loadMore, boolean isRefresh) {
		if (lastEntity == null) {
			// UserData.getUserId is read each time a request is built, so a user change between
			// pages affects later pages.
			return new RewardDetalListRequest(0, targetId, UserData.getUserId(), targetType);
		} else {
			// Continues from the previous page's next start position, which relies on that page's
			// data being present.
			return new RewardDetalListRequest(lastEntity.getData().getNextStartPos(), targetId, UserData.getUserId(), targetType);
		}
	}

	@Override
	protected ArrayList<RewardDetail> extractItems(RewardDetailListData entity) {
		RewardDetailList rewardDetailList = entity.getData();
		return rewardDetailList != null ? rewardDetailList.getDataList() : null;

	}

	@Override
	protected boolean shouldLoad(RewardDetailListData entity, boolean justRefresh, boolean loadMore) {
		// No previous page always loads. A page without data stops, and otherwise loading
		// continues only on justRefresh while more pages exist.
		if (entity != null) {
			RewardDetailList rewardList = entity.getData();
			if (rewardList != null) {
				return justRefresh && rewardList.hasNext();
			} else {
				return false;
			}
		}
		return true;
	}
}
