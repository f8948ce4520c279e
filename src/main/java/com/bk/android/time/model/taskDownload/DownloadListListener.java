/*
 * Callbacks a download manager fires when one task's progress or state changes, or when the whole
 * task list changes.
 */
package com.bk.android.time.model.taskDownload;

/**
 * 下载信息改变回调的Listener
 * 
 */
public interface DownloadListListener {
	void onProgressChanged(String id,int current,int max);
	void onStateChanged(String id, int state);
	void onDataChanged();
}
