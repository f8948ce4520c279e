/*
 * Set on the retry tip image, which is clickable only when the close icon is requested; a click
 * ends loading through onLoadStopped.
 */
package com.bk.android.time.ui;

import android.view.View;

class FragmentRetryClickListener implements View.OnClickListener {
		final LoadableFragment fragment;

		FragmentRetryClickListener(LoadableFragment paramLoadableFragment) {
			this.fragment = paramLoadableFragment;
		}

		@Override
		public void onClick(View paramView) {
			this.fragment.onLoadStopped();
		}
	}
