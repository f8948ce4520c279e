package com.bk.android.widget.player;

import android.media.MediaPlayer;

/**
 * 媒体播放器基类：子类提供播放源地址；可暂停/恢复加载（播放中暂停，恢复时继续播放）
 */
public abstract class BaseMediaPlayer extends MediaPlayer {
	private boolean suspended;

	/**
	 * 当前播放源地址
	 */
	protected abstract String getSourceUrl();

	/**
	 * 暂停加载：正在播放时暂停
	 */
	public void suspendLoading() {
		if (!suspended && isPlaying()) {
			pause();
			suspended = true;
		}
	}

	/**
	 * 恢复加载：由suspendLoading暂停的继续播放
	 */
	public void resumeLoading() {
		if (suspended) {
			suspended = false;
			start();
		}
	}
}
