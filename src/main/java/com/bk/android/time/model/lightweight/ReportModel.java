/*
 * Files reports against a user, a post or a comment with type codes "3", "1" and "2". The latest
 * request name of each kind is kept for its is*Report check.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.ReportRequest;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.DataModel;

public class ReportModel extends DataModel {

	private String userReportId;
	private String postReportId;
	private String commentReportId;

	public void reportUser(UserInfo user) {
		// User reports carry no cause and no content id. Only the user id is sent as the target.
		ReportRequest request = new ReportRequest(user.getId(), null, "3", null);
		userReportId = request.getRequestName();
		executeRequest(request);
	}

	public void reportComment(String cause, PostCommentInfo comment) {
		final String COMMENT_TYPE = "2";
		// Sends the comment author's uid and the comment id together with the cause.
		ReportRequest request = new ReportRequest(comment.getUid(), cause, COMMENT_TYPE, comment.getId());
		commentReportId = request.getRequestName();
		executeRequest(request);
	}

	public void reportPost(String cause, PostInfo postInfo) {
		final String POST_TYPE = "1";
		ReportRequest request = new ReportRequest(postInfo.getUid(), cause, POST_TYPE, postInfo.getId());
		postReportId = request.getRequestName();
		executeRequest(request);
	}

	/**
	 * Each check matches only the latest request of its kind and throws on a null requestName.
	 */
	public boolean isUserReport(String requestName) {
		return requestName.equals(userReportId);
	}

	public boolean isPostReport(String requestName) {
		return requestName.equals(postReportId);
	}

	public boolean isCommentReport(String requestName) {
		return requestName.equals(commentReportId);
	}
}
