/*
 * On the UI thread, sets RESULT_OK with the thread's BitmapInfo list under EXTRA_BITMAPINFO_LIST
 * and finishes the image effect activity.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;

class ReturnResultRunnable implements Runnable {
	final ImageLoadThread owner;

	ReturnResultRunnable(ImageLoadThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Intent data = new Intent();
		data.putExtra(
				"EXTRA_BITMAPINFO_LIST",
				owner.bitmapInfos);
		owner.activity.setResult(Activity.RESULT_OK, data);
		owner.activity.finish();
	}
}
