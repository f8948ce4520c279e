/*
 * Upload callback created by PostSendManager.send: once the request has actually started, it
 * registers the sending task, passes the request key to the caller's listener, and invalidates the
 * send-post data group cache; a failed start does nothing.
 */
package com.bk.android.time.model.post;

import com.bk.android.data.DataClient;
import com.bk.android.time.entity.PostInfo;

final class PostUploadCallback implements DataClient.ResultCallback {
    final PostSendManager manager;
	final String key;
	final PostInfo info;
	final boolean notifySuccess;
	final PostSendManager.PostSendCallback listener;

    PostUploadCallback(PostSendManager owner, String key, PostInfo info, boolean notifySuccess, PostSendManager.PostSendCallback listener) {
        this.manager = owner;
        this.key = key;
		this.info = info;
		this.notifySuccess = notifySuccess;
		this.listener = listener;
	}

	@Override
	public void onRequestStarted(boolean startResult) {
		if (startResult) {
			manager.addSendingTask(key, info, notifySuccess);
			if (listener != null) {
				listener.onSendStarted(key);
			}
			manager.invalidateCache("DATA_GROUP_SEND_POST_KEY");
		}
	}
}
