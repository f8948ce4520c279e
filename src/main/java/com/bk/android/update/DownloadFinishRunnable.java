/*
 * Ends every download run on the main thread: drops the notification, sends message 4 so the
 * handler clears its downloader, unregisters the receiver and calls onCleanup.
 */
package com.bk.android.update;

class DownloadFinishRunnable implements Runnable {
	final UpdateDownloader owner;

	DownloadFinishRunnable(UpdateDownloader arg1) {
		owner = arg1;
	}

	@Override
	public void run() {
		owner.notification = null;
		owner.callbackHandler.sendEmptyMessage(4);
		owner.context.unregisterReceiver(owner.receiver);
		owner.onCleanup();
	}
}
