package com.bk.android.time.ui.fragment;

import android.widget.PopupWindow;

import com.bk.android.assistant.R;

/**
 * 筛选弹窗关闭：箭头换回向下
 */
class NewsPopupDismissListener implements PopupWindow.OnDismissListener {
	final NewsListFragment fragment;

	NewsPopupDismissListener(NewsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		fragment.arrowView.setImageResource(R.drawable.ic_mark_arrow_down);
	}
}
