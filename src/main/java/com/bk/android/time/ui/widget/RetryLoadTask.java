/*
 * Deferred load for one URL. It does nothing once a later load has replaced pendingUrl. It loads
 * when scrollDelta drops below a fifth of the threshold, usually after ScrollResetTask zeroes it;
 * otherwise it checks again after half the scroll delay.
 */
package com.bk.android.time.ui.widget;

import com.bk.android.time.app.App;

class RetryLoadTask implements Runnable {
	final ImageLoadHelper owner;
	final String url;
	final int width;
	final int height;

	RetryLoadTask(ImageLoadHelper owner, String url, int width, int height) {
		this.owner = owner;
		this.url = url;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		if (url.equals(owner.pendingUrl)) {
			if (owner.scrollDelta < owner.scrollThreshold / 5) {
				owner.loadImage(url, width, height);
				owner.pendingUrl = null;
				owner.pendingLoad = null;
			} else {
				App.getMainHandler().postDelayed(this, owner.scrollDelay / 2);
			}
		}
	}
}
