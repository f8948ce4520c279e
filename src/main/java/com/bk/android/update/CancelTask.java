/*
 * Runnable that cancels an UpdateDownloader: it closes and drops the connection, clears the
 * notification, marks the task stopped, interrupts it and hides the notification.
 */
package com.bk.android.update;

// 新版本更新任务的取消
class CancelTask implements Runnable {
	final UpdateDownloader updateTask;
	
	CancelTask(UpdateDownloader updateTemp) {
		this.updateTask = updateTemp;
	}

	@Override
	public void run() {
		// The stopped check makes any later run do nothing.
		if (!updateTask.stopped) {
			if (updateTask.connection != null) {
				updateTask.connection.disconnect();
				updateTask.connection = null;
			}
			updateTask.notification = null;
			updateTask.stopped = true;
			updateTask.interrupt();
			updateTask.hideNotification();
		}
	}
}
