package com.bk.android.time.model.taskDownload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 该类用于描述任务数据，数据状态以及进度等
 * 
 */
public class DownloadTaskInfo<T> {
	@Expose
	@SerializedName("currentProgress")
	private int currentProgress;
	@Expose
	@SerializedName("maxProgress")
	private int maxProgress;
	private T data;
	/**
	 * Defaults to 0 until set.
	 */
	private int state;

	/**
	 * 创建一个新的DownloadTaskInfo实体对象
	 */
	public DownloadTaskInfo(T data) {
		super();
		this.data = data;
	}

	/**
	 * 获取任务状态。
	 */
	public int getState() {
		return state;
	}

	/**
	 * 设置任务状态。
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 设置任务数据
	 * 
	 * @param data
	 *            任务数据
	 */
	public void setData(T data) {
		this.data = data;
	}

	/**
	 * 获取当前进度
	 * 
	 * @return 当前进度
	 */
	public int getProgress() {
		return currentProgress;
	}

	/**
	 * 设置当前进度
	 * 
	 * @param currentProgress
	 *            当前进度
	 */
	public void setProgress(int currentProgress) {
		this.currentProgress = currentProgress;
	}

	/**
	 * 获取最大进度
	 * 
	 * @return 最大进度
	 */
	public int getMaxProgress() {
		return maxProgress;
	}

	/**
	 * 设置最大进度
	 * 
	 * @param maxProgress
	 *            最大进度
	 */
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	/**
	 * 获取任务数据
	 * 
	 * @return 任务数据
	 */
	public T getData() {
		return data;
	}

	/**
	 * 检查任务是否处于等待或下载中状态
	 * 
	 * @return true:等待或下载中 false:其它状态
	 */
	public boolean isQueuedOrRunning() {
		// True for state 0 or 1, the states a runner reports while queued and running.
		return state == 0
				|| state == 1;
	}
}
