/*
 * Paged news list for a fixed list type and an optional category. createRequest starts at position
 * 0 and continues from the previous page's next start position, extractItems takes each page's
 * items, and shouldLoad decides whether to fetch.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.NewsListRequest;
import com.bk.android.time.entity.News;
import com.bk.android.time.entity.NewsList;
import com.bk.android.time.entity.NewsListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class NewsListModel extends PagedDataModel<NewsListData, News> {

	private String listCategory;
	private String listType;

	public NewsListModel(String listType) {
		this.listType = listType;
	}

	/**
	 * Read each time a request is built, so set it before loading for the first page to use it.
	 */
	public void setListCategory(String listCategory) {
		this.listCategory = listCategory;
	}

	public void clearRequests() {
		// Cancels whatever request is outstanding under this model's request key.
		cancelRequest(getRequestKey());
	}

	@Override
	protected BaseDataRequest createRequest(NewsListData lastEntity, boolean justRefresh, boolean loadMore, boolean isRefresh) {
		if (lastEntity == null) {
			return new NewsListRequest(listType, listCategory, 0);
		} else {
			// Relies on the previous page's data being present to supply its next start position.
			return new NewsListRequest(listType, listCategory, lastEntity.getData().getNextStartPos());
		}
	}

	@Override
	protected ArrayList<News> extractItems(NewsListData entity) {
		NewsList newsList = entity.getData();
		return newsList != null ? newsList.getDataList() : null;
	}

	@Override
	protected boolean shouldLoad(NewsListData entity, boolean justRefresh, boolean loadMore) {
		// With no previous page it always loads. With one, it loads only if justRefresh is set and
		// the server reported more. A page without data stops loading.
		if (entity != null) {
			NewsList viewHomeList = entity.getData();
			if (viewHomeList != null) {
				return justRefresh && viewHomeList.hasNext();
			} else {
				return false;
			}
		}
		return true;
	}

}
