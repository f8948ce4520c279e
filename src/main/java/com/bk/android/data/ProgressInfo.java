package com.bk.android.data;

/**
 * 进度消息内容（{@link BaseDataRequest#publishProgress(int, int)}发往{@link ProgressHandler}）
 */
class ProgressInfo {
	final String key;
	final int clientId;
	final int progress;
	final int maxProgress;

	ProgressInfo(String key, int clientId, int progress, int maxProgress) {
		this.key = key;
		this.clientId = clientId;
		this.progress = progress;
		this.maxProgress = maxProgress;
	}
}
