/*
 * Pager adapter that shows fragments from its own FragmentProvider methods. It passes creation,
 * destruction, view matching, the primary item and the update brackets to a FragmentPagerHelper
 * bound to the given fragment manager.
 */
package com.bk.android.ui.widget.viewpager;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentTagPagerAdapter extends ObservablePagerAdapter
		implements FragmentPagerHelper.FragmentProvider {

	private FragmentPagerHelper helper;

	public FragmentTagPagerAdapter(FragmentManager fragmentManager) {
		helper = new FragmentPagerHelper(fragmentManager, this);
	}

	@Override
	public String getTag(int position) {
		// Tags fragments by position, for example tag=2 for the third page, so each page's
		// fragment has a distinct tag in the manager.
		return "tag=" + position;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		helper.destroyItem(container, position, object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		helper.finishUpdate(container);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return helper.getOrCreateItem(container, position);
	}

	@Override
	public boolean isViewFromObject(View view, Object key) {
		return helper.isViewFromObject(view, key);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		helper.setPrimaryItem(container, position, object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		helper.startUpdate(container);
	}
}
