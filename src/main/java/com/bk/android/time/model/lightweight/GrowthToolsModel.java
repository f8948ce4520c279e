/*
 * Pages through growth tools for PagedDataModel, sending methodType as the key with every request.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.GrowthToolsRequest;
import com.bk.android.time.entity.GrowthTools;
import com.bk.android.time.entity.GrowthToolsList;
import com.bk.android.time.entity.GrowthToolsListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class GrowthToolsModel extends PagedDataModel<GrowthToolsListData, GrowthTools> {
	private String modelKey;

	public GrowthToolsModel(String methodType) {
		this.modelKey = methodType;
	}

	@Override
	protected ArrayList<GrowthTools> extractItems(GrowthToolsListData data) {
		GrowthToolsList list = data.getData();
		if (list != null) {
			return list.getDataList();
		}
		return null;
	}

	/**
	 * The first load always runs. Later, only next-page requests run, and only while the list
	 * reports hasNext; a result without a list stops paging.
	 */
	@Override
	protected boolean shouldLoad(GrowthToolsListData data, boolean isNext, boolean isOld) {
		if (data != null) {
			GrowthToolsList list = data.getData();
			if (list == null) {
				return false;
			}

			return isNext && list.hasNext();
		}
		return true;
	}

	@Override
	protected BaseDataRequest createRequest(GrowthToolsListData lastResult, boolean isNext, boolean isPullLoadMore, boolean isPullFresh) {
		// Pages are addressed by the previous result's getEdge, starting from 0.
		if (lastResult == null) {
			return new GrowthToolsRequest(0, modelKey);
		}
		return new GrowthToolsRequest(
				lastResult.getData().getEdge(), modelKey);
	}
}
