/*
 * Paged reward list for a target id and type. The first page starts at 0 and each later page
 * continues from the previous page's next start position.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.RewardListRequest;
import com.bk.android.time.entity.RewardList;
import com.bk.android.time.entity.RewardListData;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.ui.activiy.RewardInfo;

import java.util.ArrayList;

public class RewardListModel extends PagedDataModel<RewardListData, RewardInfo> {

	/**
	 * 请求参数
	 */
	private String targetId;
	/**
	 * Fixed at construction and sent unchanged with every page request.
	 */
	private String targetType;

	public RewardListModel(String id, String type) {
		targetId = id;
		targetType = type;
	}

	@Override
	protected BaseDataRequest createRequest(RewardListData lastEntity, boolean justRefresh, boolean loadMore, boolean isRefresh) {
		if (lastEntity == null) {
			return new RewardListRequest(0, targetId, targetType);
		} else {
			// Relies on the previous page's data being present.
			return new RewardListRequest(lastEntity.getData().getNextStartPos(), targetId, targetType);
		}
	}

	@Override
	protected ArrayList<RewardInfo> extractItems(RewardListData entity) {
		RewardList rewardList = entity.getData();
		return rewardList != null ? rewardList.getDataList() : null;
	}

	@Override
	protected boolean shouldLoad(RewardListData entity, boolean justRefresh, boolean loadMore) {
		// No previous page always loads. A page without data stops, and otherwise loading
		// continues only on justRefresh while more pages exist.
		if (entity != null) {
			RewardList rewardList = entity.getData();
			if (rewardList != null) {
				return justRefresh && rewardList.hasNext();
			} else {
				return false;
			}
		}
		return true;
	}
}
