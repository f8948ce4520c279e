/*
 * Click handler for an activity's retry control: it resets the activity's load views, runs the
 * stored retry action if there is one, then has the activity clear that action.
 */
package com.bk.android.time.ui;

import android.view.View;

class ActivityActionClickListener implements View.OnClickListener {
		final BaseAppActivity activity;

		ActivityActionClickListener(BaseAppActivity paramBaseAppActivity) {
			this.activity = paramBaseAppActivity;
		}

		@Override
		public void onClick(View paramView) {
			this.activity.resetLoadViews(false);
			if (this.activity.retryAction != null)this.activity.retryAction.run();
			this.activity.clearRetryAction();
		}
	}
