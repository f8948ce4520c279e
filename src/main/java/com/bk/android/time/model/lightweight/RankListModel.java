/*
 * Paged ranking list for a type and scope that also captures the total count of ranked entries.
 * Pages begin at 0 and continue from the last page's next start position.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.RankListRequest;
import com.bk.android.time.entity.RankPopInfo;
import com.bk.android.time.entity.RankPopList;
import com.bk.android.time.entity.RankPopListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

/**
 * 排行榜列表结果数据模型，支持分页。
 * 
 */
public class RankListModel extends PagedDataModel<RankPopListData, RankPopInfo> {

	private String rankType;
	private String rankScope;

	/**
	 * Updated by extractItems from every page with data. It stays 0 before the first such page.
	 */
	private int totalCount;

	public RankListModel(String type, String scope) {
		rankType = type;
		rankScope = scope;
	}

	@Override
	protected BaseDataRequest createRequest(RankPopListData lastEntity, boolean justRefresh, boolean loadMore, boolean isRefresh) {
		if (lastEntity == null) {
			return new RankListRequest(rankType, rankScope, 0);
		} else {
			return new RankListRequest(rankType, rankScope, lastEntity.getData().getNextStartPos());
		}
	}

	@Override
	protected ArrayList<RankPopInfo> extractItems(RankPopListData entity) {
		RankPopList rankPopList = entity.getData();
		if (rankPopList != null) {
			// Set as a side effect of extraction, so getTotalCount reflects the most recent page.
			totalCount = rankPopList.getScoreNums();
			return rankPopList.getDataList();
		}
		return null;
	}

	@Override
	protected boolean shouldLoad(RankPopListData entity, boolean justRefresh, boolean loadMore) {
		if (entity != null) {
			RankPopList viewHomeList = entity.getData();
			if (viewHomeList != null) {
				// Loads again only on justRefresh when the server reports more. A page without
				// data stops loading, and having no page at all always loads.
				return justRefresh && viewHomeList.hasNext();
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * 获得排行榜人数
	 */
	public int getTotalCount() {
		// Valid only after at least one page has been extracted.
		return totalCount;
	}
}
