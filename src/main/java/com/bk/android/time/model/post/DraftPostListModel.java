/*
 * Pages the user's post drafts by start position and also submits a post as a draft; when that
 * submit's result arrives, the send-post data group cache is invalidated before listeners are
 * notified.
 */
package com.bk.android.time.model.post;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.request.net.MyPostDraftListRequest;
import com.bk.android.time.data.request.net.PostDraftSubmitRequest;
import com.bk.android.time.entity.Draft;
import com.bk.android.time.entity.DraftList;
import com.bk.android.time.entity.DraftListData;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class DraftPostListModel extends PagedDataModel<DraftListData, Draft> {
	/**
	 * Request name of the most recent submitDraft call; results for any other request key do not
	 * trigger the invalidation.
	 */
	private String lastRequestKey;

	@Override
	protected BaseDataRequest createRequest(DraftListData cached, boolean head, boolean tail,
			boolean background) {
		return cached == null ? new MyPostDraftListRequest(0) : new MyPostDraftListRequest(cached
				.getData().getNextStartPos());
	}

	@Override
	protected ArrayList<Draft> extractItems(DraftListData newData) {
		DraftList list = newData.getData();
		return list != null ? list.getDataList() : null;
	}

	@Override
	protected boolean shouldLoad(DraftListData cached, boolean head, boolean tail) {
		if (cached != null) {
			DraftList list = cached.getData();
			// A cached response with no list stops loading; otherwise only head loads continue,
			// and only while the server reports more pages.
			return list == null ? false : head && list.hasNext();
		} else {
			return true;
		}
	}
	
	public void submitDraft(PostInfo postInfo) {
		Draft draft = new Draft();
		// The mapping crosses over: the draft's id comes from the post's postId, and the draft's
		// postId comes from the post's id.
		draft.setId(postInfo.getPostId());
		draft.setTitle(postInfo.getTitle());
		draft.setContent(postInfo.getContent());
		draft.setPostType(postInfo.getBoardPostType());
		draft.setBoardId(postInfo.getBoardId());
		draft.setPostId(postInfo.getId());
		PostDraftSubmitRequest request=new PostDraftSubmitRequest(draft);
		lastRequestKey=request.getRequestName();
		executeRequest(request);
	}
	
	@Override
	protected void notifyRequestResult(String key, Object refData, DataResult<?> result) {
		if (isLastRequest(key)) {
			// Runs before the super call, so the cache group is already invalid when listeners
			// hear of the result.
			invalidateCache("DATA_GROUP_SEND_POST_KEY");
		}
		super.notifyRequestResult(key, refData, result);
	}
	
	public  boolean isLastRequest(String key){
		return key.equals(lastRequestKey);
	}
}
