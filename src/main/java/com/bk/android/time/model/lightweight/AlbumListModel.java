/*
 * Pages through the albums of one category on top of PagedDataModel, turning each previous page's
 * next start position into the next request and unwrapping each page's album list.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.AlbumListRequest;
import com.bk.android.time.entity.Album;
import com.bk.android.time.entity.AlbumList;
import com.bk.android.time.entity.AlbumListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class AlbumListModel extends PagedDataModel<AlbumListData, Album> {
	private String categoryId;
	public AlbumListModel(String categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	protected BaseDataRequest createRequest(AlbumListData lastData,
			boolean loadOlder, boolean loadNewer, boolean isFlush) {
		if (lastData == null){
			return new AlbumListRequest(categoryId, 0);
			
		}
		return new AlbumListRequest(categoryId, lastData
				.getData().getNextStartPos());
	}

	@Override
	protected ArrayList<Album> extractItems(AlbumListData data) {
		AlbumList list = data.getData();
		return list != null ? list.getDataList() : null;
	}

	@Override
	protected boolean shouldLoad(AlbumListData data, boolean loadOlder,
			boolean loadNewer) {
		// The first load (no page yet) always runs; later loads run only for older items while the
		// last page reports more, so a loadNewer-only call stops here.
		if (data != null) {
			AlbumList list = data.getData();
			return list != null ? loadOlder && list.hasNext() : false;
		}
		return true;
	}

}
