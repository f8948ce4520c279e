/*
 * Click handler that opens the device's wireless settings from the activity's this_ context and
 * leaves the load and retry state unchanged.
 */
package com.bk.android.time.ui;

import android.view.View;

import com.bk.android.util.SystemUtil;

class ActivityNavClickListener implements View.OnClickListener {
		final BaseAppActivity activity;

		ActivityNavClickListener(BaseAppActivity paramBaseAppActivity) {
			this.activity = paramBaseAppActivity;
		}

		@Override
		public void onClick(View paramView) {
			SystemUtil.openWirelessSettings(this.activity.this_);
		}
	}
