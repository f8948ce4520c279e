/*
 * Sets the downloader's silent flag when run; setSilent posts it through postToMain, so the write
 * happens on the main thread.
 */
package com.bk.android.update;

class SilentSetterRunnable implements Runnable {
	final UpdateDownloader owner;
	final boolean silent;

	SilentSetterRunnable(UpdateDownloader arg1, boolean arg2) {
		owner = arg1;
		silent = arg2;
	}

	@Override
	public void run() {
		owner.silent = silent;
	}
}
