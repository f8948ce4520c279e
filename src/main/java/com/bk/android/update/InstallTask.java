/*
 * Runnable that announces an update ready to install. Normally it builds a notification whose
 * intent opens the configured activity with action type 3 and the update info, then shows it. In
 * silent mode it only sends empty message 3 to the callback handler.
 */
package com.bk.android.update;

import android.content.Intent;

class InstallTask implements Runnable {
	final UpdateDownloader updateTask;
	
	InstallTask(UpdateDownloader updateTemp) {
		this.updateTask = updateTemp;
	}

	@Override
	public void run() {
		// 下载完成后，通知安装更新
		if(!updateTask.silent){
			UpdateConfig config = UpdateManager.getConfig();
			Intent intent = new Intent(updateTask.context, config.activityClass);
			intent.putExtra("ACTION_TYPE", 3);
			intent.putExtra("EXTRA_UPDATE_INFO", updateTask.info);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			updateTask.notification = config.callback.buildNotification(updateTask.context, updateTask.info, intent);
			updateTask.showNotification();
		}else{
			// 发送完成下载通知
			updateTask.callbackHandler.sendEmptyMessage(3);
		}

		// The reference is dropped only after showNotification has used it.
		updateTask.notification = null;
	}
}
