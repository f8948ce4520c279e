package com.bk.android.time.ui;

import android.view.View;

import com.bk.android.util.SystemUtil;

/**
 * The button of the load-error state: opens the system network settings.
 */
class LoginRetryClickListener implements View.OnClickListener {
	final BaseFragment fragment;

	LoginRetryClickListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		SystemUtil.openWirelessSettings(fragment.getActivity());
	}
}
