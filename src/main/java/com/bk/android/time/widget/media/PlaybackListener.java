package com.bk.android.time.widget.media;

/**
 * 播放器回调。state：0 播放中，1 停止，2 播放完成，3 暂停，4 开始，5 缓冲中。
 * 各处实现对同一组回调用了三套方法名，这里按"同一件事"串起来：播放器调用第一套，
 * 实现其中任意一套名字都会收到。
 */
public interface PlaybackListener {

	default void onStateChanged(byte state, String src) {
		onPlaybackStateChanged(state, src);
	}

	default void onPlaybackStateChanged(byte state, String src) {
		onPlayStateChanged(state, src);
	}

	default void onPlayStateChanged(byte state, String src) {
	}

	default void onProgressUpdate(float progress, String src) {
		onTimeUpdated(progress, src);
	}

	default void onTimeUpdated(float progress, String src) {
		onPlayProgress(progress, src);
	}

	default void onPlayProgress(float progress, String src) {
	}

	default void onPlaybackProgress(float progress, int duration, String src) {
		onProgressUpdated(progress, duration, src);
	}

	default void onProgressUpdated(float progress, int duration, String src) {
		onPlayPosition(progress, duration, src);
	}

	default void onPlayPosition(float progress, int duration, String src) {
	}

	default void onError(byte errorCode, String src) {
		onPlaybackEvent(errorCode, src);
	}

	default void onPlaybackEvent(byte errorCode, String src) {
		onLoadStateChanged(errorCode, src);
	}

	default void onLoadStateChanged(byte errorCode, String src) {
	}

	default void onBufferUpdate(float progress, String src) {
		onBufferProgress(progress, src);
	}

	default void onBufferProgress(float progress, String src) {
		onLoadProgress(progress, src);
	}

	default void onLoadProgress(float progress, String src) {
	}
}
