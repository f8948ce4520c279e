/*
 * Titled pager adapter that builds a ViewPagerItemManager on construction, using itself as the
 * view factory.
 */
package com.bk.android.ui.widget.viewpager;

public abstract class DelegatingViewPagerAdapter extends ViewTitlePagerAdapter
		implements ViewPagerItemManager.ViewFactory {

	private ViewPagerItemManager helper;

	public DelegatingViewPagerAdapter() {
		helper = new ViewPagerItemManager(this);
	}
}
