package com.bk.android.time.widget.media;

/**
 * 播放器回调。state：0 播放中，1 停止，2 播放完成，3 暂停，4 开始，5 缓冲中。
 */
public interface PlaybackListener {

	void onStateChanged(byte state, String src);

	void onProgressUpdate(float progress, String src);

	void onPlaybackProgress(float progress, int duration, String src);

	void onError(byte errorCode, String src);

	void onBufferUpdate(float progress, String src);
}
