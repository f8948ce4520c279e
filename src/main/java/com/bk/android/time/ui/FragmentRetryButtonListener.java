/*
 * Retry button handler. It shows content without cancelling, so the stored action survives long
 * enough to run; isFinishing2 then fires its callback and clears it.
 */
package com.bk.android.time.ui;

import android.view.View;

class FragmentRetryButtonListener implements View.OnClickListener {
		final LoadableFragment fragment;

		FragmentRetryButtonListener(LoadableFragment paramLoadableFragment) {
			this.fragment = paramLoadableFragment;
		}

		@Override
		public void onClick(View paramView) {
			this.fragment.showContentView(false);
			if (this.fragment.retryAction != null)this.fragment.retryAction.run();
			this.fragment.isFinishing2();
		}
	}
