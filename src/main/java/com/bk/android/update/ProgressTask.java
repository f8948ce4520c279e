/*
 * Runnable that reports download progress. It builds an intent for the configured activity with
 * action type 1, the update info and both byte counts, then asks the configured builder for a
 * progress notification. It shows that notification, or in silent mode posts message 1 with the
 * counts to the callback handler.
 */
package com.bk.android.update;

import android.content.Intent;
import android.os.Message;

class ProgressTask implements Runnable {
	final UpdateDownloader updateTask;
	final long currentBytes;
	final long totalBytes;

	ProgressTask(UpdateDownloader updateTemp, long cBytes, long tBytes) {
		updateTask = updateTemp;
		currentBytes = cBytes;
		totalBytes = tBytes;
	}

	@Override
	public void run() {
		UpdateConfig config = UpdateManager.getConfig();
		// 下载进度更新
		Intent intent = new Intent(updateTask.context, config.activityClass);
		intent.putExtra("ACTION_TYPE", 1);
		intent.putExtra("EXTRA_UPDATE_INFO", updateTask.info);
		intent.putExtra("EXTRA_UPDATE_DOWNLAOD_CURRENT_BYTES", currentBytes);
		intent.putExtra("EXTRA_UPDATE_DOWNLAOD_TOTAL_BYTES", totalBytes);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The notification is built in silent mode too, but there it is only stored and never
		// shown.
		updateTask.notification = config.callback.buildProgressNotification(updateTask.context, updateTask.info, intent, currentBytes, totalBytes);
		if(!updateTask.silent){
			updateTask.showNotification();
		}else{
			Message msg = new Message();
			msg.what = 1;
			// The casts narrow both counts to int, so values beyond the int range wrap in the
			// message arguments.
			msg.arg1 = (int) currentBytes;
			msg.arg2 = (int) totalBytes;
			updateTask.callbackHandler.sendMessage(msg);
		}
	}
}
