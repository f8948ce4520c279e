/*
 * Button handler set by showNetworkOff. It opens wireless settings from the fragment's activity
 * and leaves the error panel and the retry state unchanged.
 */
package com.bk.android.time.ui;

import android.view.View;

import com.bk.android.util.SystemUtil;

class FragmentSettingClickListener implements View.OnClickListener {
		final LoadableFragment fragment;

		FragmentSettingClickListener(LoadableFragment paramLoadableFragment) {
			this.fragment = paramLoadableFragment;
		}

		@Override
		public void onClick(View paramView) {
			SystemUtil.openWirelessSettings(this.fragment.getActivity());
		}
	}
