/*
 * Paged recommendation list with no parameters besides position. The first page starts at 0, and
 * later pages start where the previous page's data says.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.RecommendListRequest;
import com.bk.android.time.entity.RecommendData;
import com.bk.android.time.entity.RecommendInfo;
import com.bk.android.time.entity.RecommendList;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class RecommendListModel extends PagedDataModel<RecommendData, RecommendInfo> {

	@Override
	protected BaseDataRequest createRequest(RecommendData lastEntity, boolean justRefresh, boolean loadMore, boolean isRefresh) {
		if (lastEntity == null) {
			return new RecommendListRequest(0);
		} else {
			// Relies on the previous page's data being present for the next start position.
			return new RecommendListRequest(lastEntity.getData().getNextStartPos());
		}
	}

	@Override
	protected ArrayList<RecommendInfo> extractItems(RecommendData entity) {
		RecommendList recommendList = entity.getData();
		return recommendList != null ? recommendList.getDataList() : null;
	}

	@Override
	protected boolean shouldLoad(RecommendData entity, boolean justRefresh, boolean loadMore) {
		// No previous page always loads. A page without data stops, and otherwise loading
		// continues only on justRefresh while more pages exist.
		if (entity != null) {
			RecommendList recommendList = entity.getData();
			if (recommendList != null) {
				return justRefresh && recommendList.hasNext();
			} else {
				return false;
			}
		}
		return true;
	}

}
