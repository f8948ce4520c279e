/*
 * On the UI thread, renders the activity's content layout into the thread's bitmap, unless
 * cancelled is already set.
 */
package com.bk.android.time.ui.activiy;

import android.graphics.Canvas;

class DrawViewRunnable implements Runnable {
	final ImageLoadThread owner;

	DrawViewRunnable(ImageLoadThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!owner.cancelled) {
			Canvas canvas = new Canvas(owner.bitmap);
			owner.activity.contentLayout.clearDisappearingChildren();
			owner.activity.contentLayout.draw(canvas);
			// cancelled doubles as the done flag: ImageLoadThread stops polling when it sees it
			// and then saves the bitmap.
			owner.cancelled = true;
			owner.drawing = false;
		}
	}
}
