/*
 * Pre-draw hook that waits before posting a show action to the activity's root layout. It removes
 * itself without running anything once the activity is finishing or pendingShowAction no longer
 * equals its runnable.
 */
package com.bk.android.time.ui;

import android.view.ViewTreeObserver;

class RunOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final BaseAppActivity activity;
	final Runnable runnable;

	RunOnPreDrawListener(BaseAppActivity paramBaseAppActivity,
			Runnable paramRunnable) {
		this.activity = paramBaseAppActivity;
		this.runnable = paramRunnable;
	}

	@Override
	public boolean onPreDraw() {
		if (activity.isFinishing()
				|| !this.runnable.equals(this.activity.pendingShowAction)) { 
			this.activity.rootLayout.getViewTreeObserver()
					.removeOnPreDrawListener(this);
			return true;
		}
		// While isLayoutReady is true, it invalidates and keeps listening; the first pre-draw
		// where it is false removes the listener and posts the runnable. Every path returns true.
		if (this.activity.isLayoutReady()) {
			this.activity.rootLayout.invalidate();
			return true;
		}
		this.activity.rootLayout.getViewTreeObserver()
				.removeOnPreDrawListener(this);
		this.activity.rootLayout.post(this.runnable);
		return true;
	}
}
