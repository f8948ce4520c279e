package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.http.RequestData;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.CommentInfo;
import com.bk.android.time.entity.CommentInfoData;
import com.bk.android.time.entity.CommentList;
import com.bk.android.time.entity.CommentListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 内容（任务）的评论：按页取评论列表，并可发表一条评论。
 */
public class CommentListViewModel extends PagedDataModel<CommentListData, CommentInfo> {
	private String targetId;
	private boolean inputable;
	private String listRequestKey;
	private String commentRequestKey;

	public CommentListViewModel(String targetId, boolean inputable) {
		this.targetId = targetId;
		this.inputable = inputable;
	}

	@Override
	protected BaseDataRequest createRequest(CommentListData last, boolean bNew, boolean clean, boolean bSlent) {
		CommentListRequest request = new CommentListRequest(targetId, last == null ? 0 : last.getData().getNextStartPos());
		listRequestKey = request.getRequestName();
		return request;
	}

	@Override
	protected ArrayList<CommentInfo> extractItems(CommentListData result) {
		CommentList list = result.getData();
		return list != null ? list.getDataList() : null;
	}

	@Override
	protected boolean shouldLoad(CommentListData last, boolean bNew, boolean isSilent) {
		if (last != null) {
			CommentList list = last.getData();
			return list != null && bNew && list.hasNext();
		}
		return true;
	}

	public void postComment(String id, String content) {
		if (!inputable) {
			return;
		}
		AddCommentRequest request = new AddCommentRequest(id, content);
		commentRequestKey = request.getRequestName();
		executeRequest(request);
	}

	public boolean isCommentRequest(String requestKey) {
		return requestKey != null && requestKey.equals(commentRequestKey);
	}

	/**
	 * Drops the list request still pending.
	 */
	public void clearRequests() {
		if (listRequestKey != null) {
			cancelRequest(listRequestKey);
		}
	}

	public void clear() {
		clearRequests();
		getItems().clear();
	}

	static class CommentListRequest extends AbsNetDataRequest {
		private static final long serialVersionUID = 1L;
		private String mTargetId;
		private int mStart;

		CommentListRequest(String targetId, int start) {
			mTargetId = targetId;
			mStart = start;
		}

		@Override
		protected Serializable loadData(Context context) {
			String params = buildParams("tid", mTargetId, "offset", String.valueOf(mStart), "limit", String.valueOf(10));
			RequestData requestData = new RequestData("GET", params, "taskcommentlist");
			return sendRequest(requestData, CommentListData.class);
		}

		@Override
		protected boolean requiresLogin() {
			return false;
		}

		@Override
		protected boolean isPerUser() {
			return false;
		}

		@Override
		protected String getBaseKey() {
			return buildKey(this, mTargetId, mStart);
		}
	}

	static class AddCommentRequest extends AbsNetDataRequest {
		private static final long serialVersionUID = 1L;
		private String mTargetId;
		private String mContent;

		AddCommentRequest(String targetId, String content) {
			mTargetId = targetId;
			mContent = content;
		}

		@Override
		protected Serializable loadData(Context context) {
			String params = buildParams("tid", mTargetId, "content", mContent);
			RequestData requestData = new RequestData("POST", params, "addtaskcomment");
			return sendRequest(requestData, CommentInfoData.class);
		}

		@Override
		protected boolean requiresLogin() {
			return true;
		}

		@Override
		protected boolean isPerUser() {
			return false;
		}

		@Override
		protected String getBaseKey() {
			return buildKey(this, mTargetId, mContent);
		}
	}
}
