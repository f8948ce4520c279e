/*
 * Posted fallback that finishes the in animation when its end callback has not arrived.
 */
package com.bk.android.time.ui.widget;

class InAnimationEndTask implements Runnable {
	final ImageLoadHelper owner;

	InAnimationEndTask(ImageLoadHelper owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.onAnimationEnd(owner.inAnimation);
	}
}
