/*
 * Runs once scrolling has paused for the scroll delay. It restores the helper's scroll defaults so
 * the next event starts a new sample and pending retries can load.
 */
package com.bk.android.time.ui.widget;

import com.bk.android.util.DimensionUtil;

class ScrollResetTask implements Runnable {
	final ImageLoadHelper.ScrollListener owner;

	ScrollResetTask(ImageLoadHelper.ScrollListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.helper.scrollDelta = 0;
		owner.helper.lastScrollY = -1;
		owner.helper.lastScrollTime = -1;
		owner.helper.scrollDelay = 100;
		owner.helper.scrollThreshold = DimensionUtil.dpToPxInt(80);
	}
}
