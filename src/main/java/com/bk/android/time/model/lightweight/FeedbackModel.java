/*
 * Pages through the feedback list for PagedDataModel and sends new feedback. Each submit records
 * its request name so matchesRequest can pick out its result.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.FeedbackAddRequest;
import com.bk.android.time.data.request.net.FeedbackListRequest;
import com.bk.android.time.entity.FeedbackInfo;
import com.bk.android.time.entity.FeedbackList;
import com.bk.android.time.entity.FeedbackListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class FeedbackModel extends PagedDataModel<FeedbackListData, FeedbackInfo> {
	private String requestKey;

	@Override
	protected ArrayList<FeedbackInfo> extractItems(FeedbackListData data) {
		FeedbackList list = data.getData();
		if (list != null) {
			return list.getDataList();
		}
		return null;
	}

	/**
	 * With no previous data the first page loads. After that, only a next-page request loads, and
	 * only while the server reports hasNext. A result without a list stops paging.
	 */
	@Override
	protected boolean shouldLoad(FeedbackListData data, boolean isNext, boolean isOld) {
		if (data != null) {
			FeedbackList list = data.getData();
			if (list == null) {
				return false;
			}

			return isNext && list.hasNext();
		}
		return true;
	}

	@Override
	protected BaseDataRequest createRequest(FeedbackListData lastResult, boolean isNext, boolean isPullLoadMore, boolean isPullFresh) {
		// The first page starts at 0; later pages start at the previous result's getNextStartPos.
		if (lastResult == null) {
			return new FeedbackListRequest(0);
		}
		return new FeedbackListRequest(
				lastResult.getData().getNextStartPos());
	}

	public void submitFeedback(String feedback, String email, String phoneNum) {
		FeedbackAddRequest request = new FeedbackAddRequest(feedback, email, phoneNum);
		requestKey = request.getRequestName();
		this.executeRequest(request);
	}

	public boolean matchesRequest(String requestName) {
		return requestName.equals(requestKey);
	}
}
