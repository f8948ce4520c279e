/*
 * Posted fallback that swaps in the pending bitmap when the out animation's end callback has not
 * arrived.
 */
package com.bk.android.time.ui.widget;

class OutAnimationEndTask implements Runnable {
	final ImageLoadHelper owner;

	OutAnimationEndTask(ImageLoadHelper owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.onAnimationEnd(owner.outAnimation);
	}
}
