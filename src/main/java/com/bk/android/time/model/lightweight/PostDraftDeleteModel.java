/*
 * Sends a request to delete a draft and remembers the request's name, so callers can tell whether
 * a finished request is this one.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.PostDraftDeleteRequest;
import com.bk.android.time.entity.Draft;
import com.bk.android.time.model.DataModel;

/**
 * 删除帖子草稿model.<br/>
 * 
 */
public class PostDraftDeleteModel extends DataModel {

	/**
	 * Only the latest request is remembered; a second call replaces the tag.
	 */
	private String requestTag;

	public PostDraftDeleteModel() {
	}

	public void requestDelete(Draft entity) {
		PostDraftDeleteRequest request = new PostDraftDeleteRequest(entity);
		requestTag = request.getRequestName();
		executeRequest(request);
	}

	public boolean matchesKey(String tag) {
		return tag.equals(requestTag);
	}

}
