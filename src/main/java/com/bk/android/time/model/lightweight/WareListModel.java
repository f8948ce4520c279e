/*
 * Pages through wares filtered by category and subcategory on PagedDataModel; both ids go into
 * every request, and each later request starts at the next start position reported by the previous
 * page.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.WareListRequest;
import com.bk.android.time.entity.WareInfo;
import com.bk.android.time.entity.WareInfoList;
import com.bk.android.time.entity.WareInfoListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class WareListModel extends
		PagedDataModel<WareInfoListData, WareInfo> {
	private String categoryId;
	private String subCategoryId;

	public WareListModel(String categoryId, String subCategoryId) {
		this.categoryId = categoryId;
		this.subCategoryId = subCategoryId;
	}

	@Override
	protected BaseDataRequest createRequest(WareInfoListData lastData,
			boolean loadOlder, boolean loadNewer, boolean isFlush) {
		// No previous page means the first load, which starts at position 0.
		if (lastData == null){
			return new WareListRequest(categoryId, subCategoryId, 0);
			
		}
		return new WareListRequest(categoryId, subCategoryId, lastData
				.getData().getNextStartPos());
	}

	@Override
	protected ArrayList<WareInfo> extractItems(WareInfoListData data) {
		WareInfoList list = data.getData();
		return list != null ? list.getDataList() : null;
	}

	@Override
	protected boolean shouldLoad(WareInfoListData data, boolean loadOlder,
			boolean loadNewer) {
		// A first load always runs; after that only older items load, and only while the last page
		// reports more.
		if (data != null) {
			WareInfoList list = data.getData();
			return list != null ? loadOlder && list.hasNext() : false;
		}
		return true;
	}

}
