/*
 * Pages one user's posts of a given type and baby with MyPostRequest, continuing from the next
 * start position of the last response.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.MyPostRequest;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.PostList;
import com.bk.android.time.entity.PostListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class MyPostModel extends PagedDataModel<PostListData, PostInfo> {
	private String postType;
	private String userId;
	private String babyId;

	/**
	 * The three values are fixed for the model's life and sent with every page request.
	 */
	public MyPostModel(String postType,String userId,String babyId) {
		super();
		this.userId = userId;
		this.babyId = babyId;
		this.postType=postType;
	}

	@Override
	protected BaseDataRequest createRequest(PostListData model, boolean isRefresh, boolean isPreviousPage,
			boolean isNextPage) {
		// The first page starts at 0, later pages at the previous response's next start position.
		return (model == null) ? new MyPostRequest(userId,babyId,postType, 0) : new MyPostRequest(userId,babyId,postType, model.getData()
				.getNextStartPos());
	}

	@Override
	protected boolean shouldLoad(PostListData model, boolean isPreviousPage, boolean isNextPage) {
		boolean hasNext = true;
		if (model != null) {
			PostList data = model.getData();
			// Loads whenever nothing is loaded yet; after that only for previous-page requests
			// with more data, and not when data is missing.
			hasNext = data == null ? false : isPreviousPage && data.hasNext();
		}
		return hasNext;
	}

	@Override
	protected ArrayList<PostInfo> extractItems(PostListData model) {
		ArrayList<PostInfo> totalList = null;
		// Returns null when the response carries no data.
		PostList data = model.getData();
		if (data != null) {
			totalList = data.getDataList();
		}
		return totalList;
	}
}
