/*
 * Pages through the comments of a post for one tab, optionally filtered by owner, and keeps the
 * post header from whichever page carried it. createRequest and shouldLoad drive paging in both
 * directions using start positions stored in each page result. extractItems records which page
 * result each comment came from, so refreshWithComment can re-request that page later. The other
 * tabs are preloaded by loadOtherTabs or force-reloaded by refreshAll, and a comment deletion is
 * tracked by its request name.
 */
package com.bk.android.time.model.post;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.PostCommenDeleteRequest;
import com.bk.android.time.data.request.net.PostDetailRequest;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.entity.PostDetail;
import com.bk.android.time.entity.PostDetailData;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 帖子详情列表controlmodel
 */
public class PostDetailListModel extends
		PagedDataModel<PostDetailData, PostCommentInfo> {

	private String sourceId;
	private String tabType;
	private PostInfo postInfo;
	/**
	 * Maps a comment id to the page result it arrived in; a comment seen again on a later page
	 * overwrites the earlier entry.
	 */
	private HashMap<String, PostDetailData> dataByCommentId = new HashMap<String, PostDetailData>();
	private String pendingDeleteKey;
	private String ownerId;

	public PostDetailListModel(String sourceId, String tabType, String ownerId) {
		this.sourceId = sourceId;
		this.tabType = tabType;
		this.ownerId = ownerId;
	}

	@Override
	protected BaseDataRequest createRequest(PostDetailData lastData,
			boolean forward, boolean anchorByItemId, boolean refreshTab) {
		Integer sinceId = null;
		PostDetailRequest request;
		if (lastData == null) {
			// With an owner, the first page starts at 0 only when anchoring by item on a tab
			// refresh, and otherwise the start is left null; without an owner the first page
			// always starts at 0.
			if (ownerId != null) {
				sinceId = anchorByItemId && refreshTab ? 0 : null;
				request = new PostDetailRequest(sourceId, tabType, ownerId,
						sinceId);
			} else {
				sinceId = 0;
				request = new PostDetailRequest(sourceId, tabType, sinceId);

			}

		} else {
			if (forward) {
				request = new PostDetailRequest(sourceId, tabType, ownerId,
						lastData.getData().getNextStartPos());
			} else {
				request = new PostDetailRequest(sourceId, tabType, ownerId,
						lastData.getData().getPreStartPos());
			}
		}

		return request;
	}

	@Override
	protected ArrayList<PostCommentInfo> extractItems(PostDetailData data) {
		ArrayList<PostCommentInfo> items = null;
		PostDetail postdetail = data.getData();
		if (postdetail != null) {
			PostInfo post = postdetail.getPostInfo();
			if (post != null) {
				// A page without post info keeps the previously stored one.
				postInfo = post;
			}

			if (postdetail.getDataList() != null) {
				for (PostCommentInfo comment : postdetail.getDataList()) {
					dataByCommentId.put(comment.getId(), data);
				}
			}
			items = postdetail.getDataList();
		}
		return items;
	}

	public void refreshWithComment(PostCommentInfo comment) {
		PostDetailData data = dataByCommentId.get(comment.getId());
		if (data != null) {
			// Writes the current post info back into the stored page before re-sending, and passes
			// that page as the result to update; a comment never seen by extractItems is ignored.
			data.getData().setPostInfo(postInfo);
			sendRequest(new PostDetailRequest(sourceId, tabType, comment.getId(),
					null), data);
		}
	}

	public void setPostInfo(PostInfo postInfo) {
		this.postInfo = postInfo;
	}

	public String getSourceId() {
		return sourceId;
	}

	@Override
	protected boolean shouldLoad(PostDetailData lastData, boolean forward,
			boolean anchorByItemId) {
		boolean hasMore = false;
		if (lastData == null) {
			hasMore = true;
		} else if (lastData.getData() == null) {
			hasMore = false;
		} else if (forward && anchorByItemId) {
			if (!lastData.getData().hasNext()) {
				lastData.getData().setNextStartPos(getItems().size());
				lastData.getData().setHasNext(true);
			}
			hasMore = true;
		} else {
			hasMore = forward ? lastData.getData().hasNext() : lastData.getData().hasPre();
		}
		return hasMore;
	}

	public void deleteComment(PostCommentInfo commentInfo) {
		PostCommenDeleteRequest request = new PostCommenDeleteRequest(
				commentInfo.getId());
		pendingDeleteKey = request.getRequestName();
		executeRequest(request);
	}

	public boolean isPendingDelete(String key) {
		return key.equals(pendingDeleteKey);
	}

	public String getTabType() {
		return tabType;
	}

	public PostInfo getPostInfo() {
		return postInfo;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void loadOtherTabs() {
		if (tabType != null && sourceId != null) {
			// Preloads the three tabs other than the current one among 1 to 4; any other tab value
			// preloads nothing.
			if (tabType.equals("1")) {
				preload(PostDetailRequest.forTab("2", sourceId, ownerId));
				preload(PostDetailRequest.forTab("3", sourceId, ownerId));
				preload(PostDetailRequest.forTab("4", sourceId, ownerId));

			} else if (tabType.equals("3")) {
				preload(PostDetailRequest.forTab("2", sourceId, ownerId));
				preload(PostDetailRequest.forTab("4", sourceId, ownerId));
				preload(PostDetailRequest.forTab("1", sourceId, ownerId));

			} else if (tabType.equals("2")) {
				preload(PostDetailRequest.forTab("3", sourceId, ownerId));
				preload(PostDetailRequest.forTab("4", sourceId, ownerId));
				preload(PostDetailRequest.forTab("1", sourceId, ownerId));

			} else if (tabType.equals("4")) {
				preload(PostDetailRequest.forTab("3", sourceId, ownerId));
				preload(PostDetailRequest.forTab("2", sourceId, ownerId));
				preload(PostDetailRequest.forTab("1", sourceId, ownerId));

			}
		}
	}

	/**
	 * 请求一页（已有缓存时用缓存）
	 */
	private void preload(BaseDataRequest request) {
		executeRequest(request);
	}

	/**
	 * 重新请求一页
	 */
	private void reload(BaseDataRequest request) {
		executeRequest(request, true);
	}

	public void refreshAll() {
		// Re-sends the current request onto the newest result only while a refresh is running,
		// then force-reloads tabs 3, 1 and 2 whatever the current tab is.
		if (getRequest() != null && getNewestResult() != null && isRefreshing()) {
			sendRequest(getRequest(), getNewestResult());
		}
		reload(PostDetailRequest.forTab("3", sourceId, ownerId));
		reload(PostDetailRequest.forTab("1", sourceId, ownerId));
		reload(PostDetailRequest.forTab("2", sourceId, ownerId));

	}

}
