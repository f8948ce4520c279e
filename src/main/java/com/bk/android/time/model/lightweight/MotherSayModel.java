/*
 * Pages a list of posts fetched with MotherListRequest, continuing from the edge value of the last
 * response, and keeps the BoardInfo that came with the latest refresh.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.MotherListRequest;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.MotherSayList;
import com.bk.android.time.entity.MotherSayListData;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class MotherSayModel extends PagedDataModel<MotherSayListData, PostInfo> {
	private BoardInfo board;

	public BoardInfo getBoard() {
		return board;
	}

	@Override
	protected BaseDataRequest createRequest(MotherSayListData model, boolean isRefresh, boolean isPreviousPage,
			boolean isNextPage) {
		// The first request starts at 0; later ones pass the previous response's edge.
		return (model == null) ? new MotherListRequest("1", 0) : new MotherListRequest("1", model.getData().getEdge());
	}

	@Override
	protected boolean shouldLoad(MotherSayListData model, boolean isPreviousPage, boolean isNextPage) {
		boolean hasNext = true;
		if (model != null) {
			MotherSayList data = model.getData();
			// Before any page is loaded it always loads; afterwards it loads only for a
			// previous-page request whose data reports more, and never when the response has no
			// data.
			hasNext = data == null ? false : isPreviousPage && data.hasNext();
		}
		return hasNext;
	}

	@Override
	protected ArrayList<PostInfo> extractItems(MotherSayListData model) {
		ArrayList<PostInfo> totalList = null;
		MotherSayList data = model.getData();
		if (data != null) {
			// The board is taken only on refresh, so paging keeps the board from the first page.
			if(isRefreshing()){
				board=data.getBoardInfo();
			}
			// Null when the response carries no data.
			totalList = data.getDataList();
		}
		return totalList;
	}

}
