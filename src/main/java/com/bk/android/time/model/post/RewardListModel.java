/*
 * Pages forward through a reward list for one source tab. Requests start at position 0 and then at
 * the last page's next start position, always with "1" as the second argument and the tab id as
 * the source. Loading stops when a page has no data or no next page, and backward loads never
 * proceed.
 */
package com.bk.android.time.model.post;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.RewardListRequest;
import com.bk.android.time.entity.RewardList;
import com.bk.android.time.entity.RewardListData;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.ui.activiy.RewardInfo;

import java.util.ArrayList;

public class RewardListModel extends PagedDataModel<RewardListData, RewardInfo> {

	/**
	 * The tab id given to the constructor, sent unchanged with every request.
	 */
	private String source;

	public RewardListModel(String tabId) {
		this.source = tabId;
	}

	@Override
	protected BaseDataRequest createRequest(RewardListData lastData,
			boolean forward, boolean anchorByItemId, boolean anchorByPosition) {
		if (lastData == null) {
			return new RewardListRequest(0, "1", source);
		} else {
			return new RewardListRequest(lastData.getData().getNextStartPos(), "1", source);
		}
	}

	@Override
	protected ArrayList<RewardInfo> extractItems(RewardListData data) {
		ArrayList<RewardInfo> items = null;
		RewardList rewardlist = data.getData();
		if (rewardlist != null) {
			items = rewardlist.getDataList();
		}
		return items;
	}

	@Override
	protected boolean shouldLoad(RewardListData lastData, boolean forward,
			boolean anchorByItemId) {
		boolean hasMore = false;
		if (lastData == null) {
			hasMore = true;
		} else {
			RewardList rewardlist = lastData.getData();
			if (rewardlist == null) {
				hasMore = false;
			} else {
				hasMore = forward && rewardlist.hasNext();
			}
		}

		return hasMore;
	}
}
