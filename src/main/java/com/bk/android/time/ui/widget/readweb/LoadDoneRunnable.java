/*
 * Posted to the fragment's handler after a successful load; it loads the page for the fragment's
 * recordId.
 */
package com.bk.android.time.ui.widget.readweb;

class LoadDoneRunnable implements Runnable {
	final LoadMagazineThread loader;

	LoadDoneRunnable(LoadMagazineThread l) {
		this.loader = l;
	}

	public void run() {
		loader.fragment.loadPageUrl(loader.fragment.recordId);
	}
}
