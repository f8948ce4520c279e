/*
 * Sends a post comment behind a 15-second throttle that every instance shares through a static
 * timestamp; the throttle is cleared when the last sent request completes or fails, so the next
 * comment can go out at once.
 */
package com.bk.android.time.model.post;

import com.bk.android.assistant.R;
import com.bk.android.time.data.request.net.PostCommentUploadRequest;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.util.ToastUtils;

public class PostCommentSendModel extends DataModel {
	private static long lastSendTime;
	private String lastRequestKey;

	private boolean checkSendInterval() {
		boolean can = true;
		long time = System.currentTimeMillis() - lastSendTime;
		// Example: last send at 100000 ms and now 110000 ms gives 10000 < 15000, so the send is
		// blocked with a toast; at 120000 ms it passes. A zero timestamp or a clock that went
		// backwards always passes.
		if (lastSendTime > 0 && time > 0 && time < 15000L) {
			can = false;
			ToastUtils.showShortResToast(getContext(), R.string.tip_reply_post_too_fast);
		} else {
			// The timestamp is taken at check time, before the request runs.
			lastSendTime=System.currentTimeMillis();
		}
		return can;
	}

	/**
	 * Builds the data group key for a comment by prefixing its local id with a fixed string.
	 */
	public static String getAddDataGroupKey(String localId) {
		return "REPLY_ADD_DATA_GROUP_KEY_" + localId;
	}

	public void sendComment(PostCommentInfo postCommentInfo) {
		if (checkSendInterval()) {
			PostCommentUploadRequest request = new PostCommentUploadRequest(
					postCommentInfo.getPid(), postCommentInfo.getParentId(),
					postCommentInfo.getLocalId(), postCommentInfo.getContent(),
					postCommentInfo.isFloor());
			lastRequestKey = request.getRequestName();
			executeRequest(request);
		}
	}

	@Override
	protected void handleTask(Runnable callback, String key, int refDatas) {
		super.handleTask(callback, key, refDatas);
		if (isLastRequest(key)) {
			// Clearing the shared timestamp lets the next comment skip the throttle.
			lastSendTime = 0;
		}
	}

	@Override
	protected void handleTaskError(Runnable task, String key, Object refData) {
		super.handleTaskError(task, key, refData);
		if (isLastRequest(key)) {
			lastSendTime = 0;
		}
	}

	public boolean isLastRequest(String key) {
		return key.equals(lastRequestKey);
	}
}
