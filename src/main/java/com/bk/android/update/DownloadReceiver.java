/*
 * Forwards every broadcast that matches the registration's intent filter to the downloader's
 * onNetworkChanged, which posts its work to the main thread.
 */
package com.bk.android.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载广播监听
 */
class DownloadReceiver extends BroadcastReceiver {
	final UpdateDownloader owner;

	DownloadReceiver(UpdateDownloader arg1) {
		super();
		owner = arg1;
	}

	@Override
	public void onReceive(Context arg4, Intent arg5) {
		owner.onNetworkChanged();
	}
}
