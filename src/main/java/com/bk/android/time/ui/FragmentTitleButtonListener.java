package com.bk.android.time.ui;

/**
 * Title bar clicks reach a BaseFragment page only while it is the visible, added page.
 */
class FragmentTitleButtonListener implements TitleBarHost.TitleBarItemListener {
	final BaseFragment fragment;

	FragmentTitleButtonListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuClick(boolean isLeft) {
		if (!fragment.getUserVisibleHint() || !fragment.isAdded()) {
			return false;
		}
		return fragment.onTitleButtonClick(isLeft) || fragment.onVisibilityChanged(isLeft);
	}

	@Override
	public boolean onBackPressed3() {
		return false;
	}
}
