/*
 * A Runnable that cancels the toast it holds when run, and does nothing if that toast is null.
 */
package com.bk.android.time.util;

import android.widget.Toast;

final class ToastCancelTask implements Runnable {
	final Toast toast;

	ToastCancelTask(Toast toast) {
		this.toast = toast;
	}

	@Override
	public void run() {
		if (toast != null) {
			toast.cancel();
		}
	}
}
