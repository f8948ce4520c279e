/*
 * Pages the contribute-post list: each load asks for the page starting at the position stored in
 * the cached response, and the items come from the response's inner list.
 */
package com.bk.android.time.model.post;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.ContributePostRequest;
import com.bk.android.time.entity.ContributePostInfo;
import com.bk.android.time.entity.ContributePostInfoList;
import com.bk.android.time.entity.ContributePostInfoListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class ContributePostListModel extends PagedDataModel<ContributePostInfoListData, ContributePostInfo> {

	@Override
	protected BaseDataRequest createRequest(ContributePostInfoListData cached, boolean head, boolean tail,
											boolean background) {
		// With nothing cached the first page starts at position 0; otherwise paging continues from
		// the cached nextStartPos.
		return cached == null ? new ContributePostRequest(0) : new ContributePostRequest(cached.getData().getNextStartPos());
	}

	@Override
	protected ArrayList<ContributePostInfo> extractItems(ContributePostInfoListData newData) {
		ContributePostInfoList list = newData.getData();
		return list != null ? list.getDataList() : null;
	}

	@Override
	protected boolean shouldLoad(ContributePostInfoListData cached, boolean head, boolean tail) {
		// Loads whenever nothing is cached; a cached response without a list never loads again,
		// and otherwise only a head load proceeds, and only while more pages remain.
		if (cached != null) {
			ContributePostInfoList list = cached.getData();
			return list == null ? false : head && list.hasNext();
		} else {
			return true;
		}
	}

}
