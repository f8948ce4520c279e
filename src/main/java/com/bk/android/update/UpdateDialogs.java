/*
 * UI contract for update prompts: each show method takes the update info and the listeners for its
 * buttons, the progress variants also take loaded and total bytes, and getActivity returns the
 * activity that the listeners finish.
 */
package com.bk.android.update;

import android.app.Activity;
import android.view.View;

/**
 * 更新对话框接口
 */
public abstract interface UpdateDialogs {
	void showUpdateDialog(UpdateInfo info, View.OnClickListener onInstallClick,View.OnClickListener onLaterClick);

	void showUpdateDialogWithProgress(UpdateInfo info, View.OnClickListener onCloseClick,View.OnClickListener onInstallClick, long loaded, long total);

	void showRetryDialog(UpdateInfo info, View.OnClickListener onRetryClick,View.OnClickListener onQuitClick);

	void showExitDialog(UpdateInfo info,View.OnClickListener onExitClick, View.OnClickListener onCancelClick);

	void showProgress(UpdateInfo info, long loaded, long total);
	
	Activity getActivity();
}
