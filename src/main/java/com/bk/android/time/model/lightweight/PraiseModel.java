/*
 * Sends praise and cancel-praise requests for posts (type 1), comments (type 3) and kinds 4 and 5,
 * keeping each request's name in its own field. The is* checks compare a result name with those
 * fields, so only the latest request of each kind matches. Kind-4 results also invalidate a cache
 * key before listeners hear of them.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.DataResult;
import com.bk.android.time.data.request.net.PraiseRequest;
import com.bk.android.time.model.DataModel;

/**
 * 赞模块数据模型
 * 
 */
public class PraiseModel extends DataModel {

	/**
	 * Each pair holds the latest praise and cancel request name for one target kind. A field stays
	 * null until its request is made, and its check returns false meanwhile.
	 */
	private String postPraiseId, postCancelId;
	private String commentPraiseId, commentCancelId;
	private String kind5PraiseId, kind5CancelId;
	private String kind4PraiseId, kind4CancelId;

	public boolean isPostPraise(String requestName) {
		// Each check throws on a null requestName.
		return requestName.equals(postPraiseId);
	}

	public boolean isPostCancel(String requestName) {
		return requestName.equals(postCancelId);
	}

	public boolean isCommentPraise(String requestName) {
		return requestName.equals(commentPraiseId);
	}

	public boolean isCommentCancel(String requestName) {
		return requestName.equals(commentCancelId);
	}

	public boolean isKind5Praise(String requestName) {
		return requestName.equals(kind5PraiseId);
	}

	public boolean isKind5Cancel(String requestName) {
		return requestName.equals(kind5CancelId);
	}

	public boolean isKind4Praise(String requestName) {
		return requestName.equals(kind4PraiseId);
	}

	public boolean isKind4Cancel(String requestName) {
		return requestName.equals(kind4CancelId);
	}

	@Override
	protected void notifyRequestResult(String requestName, Object entity, DataResult<?> result) {
		// Only kind-4 results touch the cache; all other results go straight to the base class.
		if (isKind4Praise(requestName)) {
			invalidateCache("HAS_IS_PRAISE");
		} else if (isKind4Cancel(requestName)) {
			invalidateCache("HAS_IS_CANCLE_PRAISE");
		}
		super.notifyRequestResult(requestName, entity, result);
	}

	public void praisePost(String postId) {
		// The boolean selects praise (false) or cancel (true); the number selects the target kind.
		PraiseRequest praiseRequest = new PraiseRequest(postId, 1/* 贴子 */, false/* 赞 */);
		postPraiseId = praiseRequest.getRequestName();
		executeRequest(praiseRequest);
	}

	public void cancelPraisePost(String postId) {
		PraiseRequest praiseRequest = new PraiseRequest(postId, 1/* 贴子 */, true/* 取消赞 */);
		postCancelId = praiseRequest.getRequestName();
		executeRequest(praiseRequest);
	}

	public void praiseComment(String commentId) {
		PraiseRequest praiseRequest = new PraiseRequest(commentId, 3/* 评论 */, false/* 赞 */);
		commentPraiseId = praiseRequest.getRequestName();
		executeRequest(praiseRequest);
	}

	public void cancelPraiseComment(String commentId) {
		PraiseRequest praiseRequest = new PraiseRequest(commentId, 3/* 评论 */, true/* 取消赞 */);
		commentCancelId = praiseRequest.getRequestName();
		executeRequest(praiseRequest);
	}

	public void praiseKind4(String postId) {
		// Same pattern with kind 4, whose result names invalidate HAS_IS_PRAISE or
		// HAS_IS_CANCLE_PRAISE.
		PraiseRequest praiseRequest = new PraiseRequest(postId, 4, false/* 赞 */);
		kind4PraiseId = praiseRequest.getRequestName();
		executeRequest(praiseRequest);
	}

	public void cancelPraiseKind4(String postId) {
		PraiseRequest praiseRequest = new PraiseRequest(postId, 4, true/* 取消赞 */);
		kind4CancelId = praiseRequest.getRequestName();
		executeRequest(praiseRequest);
	}

	public void praiseKind5(String id) {
		// Kind 5 follows the same pattern but invalidates no cache.
		PraiseRequest requ = new PraiseRequest(id, 5, false);
		kind5PraiseId = requ.getRequestName();
		executeRequest(requ);
	}

	public void cancelPraiseKind5(String id) {
		PraiseRequest requ = new PraiseRequest(id, 5, true);
		kind5CancelId = requ.getRequestName();
		executeRequest(requ);
	}
}
