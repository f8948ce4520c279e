package com.bk.android.time.ui.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Marks a touch on the login area so the following tap reports action 3.
 */
class GuideLoginTouchListener implements View.OnTouchListener {
	final GuidePageChangeListener pageListener;

	GuideLoginTouchListener(GuidePageChangeListener listener) {
		this.pageListener = listener;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Returning true keeps the touch in the login area; GuideView's tap handling then reports
		// action 3.
		this.pageListener.guideView.lastTouchY = 3;
		return true;
	}
}
