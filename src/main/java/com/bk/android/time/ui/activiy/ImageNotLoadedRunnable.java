/*
 * Runs on the UI thread when ImageLoadThread gives up on an item: shows a short toast and finishes
 * the thread's dialog model.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.util.ToastUtils;

class ImageNotLoadedRunnable implements Runnable {
	final ImageLoadThread owner;

	ImageNotLoadedRunnable(ImageLoadThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ToastUtils.showShortToast(owner.activity.this_, "\u56fe\u7247\u8fd8\u672a\u52a0\u8f7d\u5b8c\u6210,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
		owner.model.finish();
	}
}
