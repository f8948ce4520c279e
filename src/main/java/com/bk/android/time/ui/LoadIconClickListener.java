package com.bk.android.time.ui;

import android.view.View;

/**
 * The close icon of the loading layout: drops the retry state and shows the content again.
 */
class LoadIconClickListener implements View.OnClickListener {
	final BaseFragment fragment;

	LoadIconClickListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showContent(true);
	}
}
