package com.bk.android.time.ui.fragment;

import android.view.View;

/**
 * 箭头：恢复上次提交的选择并弹出标签筛选
 */
class WorkArrowClickListener implements View.OnClickListener {
	final WorkListFragment fragment;

	WorkArrowClickListener(WorkListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.markViewModel.restoreSelection();
	}
}
