/*
 * Turns what-0 messages carrying a ProgressInfo into ACTION_RESULT_PROGRESS broadcasts on the
 * given looper; other messages are ignored, and the broadcast carries no client ID, so DataClient
 * matches it only by request key.
 */
package com.bk.android.data;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 服务所用handler，将进度消息转为广播
 */
class ProgressHandler extends Handler {
	final DataService service;

	ProgressHandler(DataService service, Looper mainLooper) {
		super(mainLooper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			ProgressInfo head = (ProgressInfo) msg.obj;
			Intent brocast = new Intent("ACTION_RESULT_PROGRESS");
			brocast.putExtra("EXTRA_KEY", head.key);
			brocast.putExtra("EXTRA_PROGRESS", head.progress);
			brocast.putExtra("EXTRA_MAX_PROGRESS", head.maxProgress);
			service.broadcast(brocast);
		}
	}
}
