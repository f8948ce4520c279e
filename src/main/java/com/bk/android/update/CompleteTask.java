/*
 * Runnable run when a download finishes: it clears the status-bar notification, then either calls
 * the global complete listener or, in silent mode, posts message 2 carrying the update info to the
 * downloader's callback handler.
 */
package com.bk.android.update;

import android.os.Message;

// 通知安装更新
class CompleteTask implements Runnable {
	final UpdateDownloader updateTask;
	
	CompleteTask(UpdateDownloader updateTemp) {
		this.updateTask = updateTemp;
	}

	@Override
	public void run() {
		// 下载完成后，状态栏清除消息
		updateTask.hideNotification();
		
		// 下载完成后，通知安装更新
		if(!updateTask.silent){
			UpdateManager.getCompleteListener().onDownloadComplete(updateTask.info);
		}else{
			// 发送完成下载通知
			Message msg = new Message();
			msg.what = 2;
			msg.obj = updateTask.info;
			updateTask.callbackHandler.sendMessage(msg);
		}

		updateTask.notification = null;
	}
}
