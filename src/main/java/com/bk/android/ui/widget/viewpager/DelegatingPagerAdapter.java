/*
 * Pager adapter whose page handling is done entirely by a ViewPagerItemManager that is built with
 * the adapter itself as its view factory. Each PagerAdapter callback passes its arguments
 * unchanged to that manager and returns the manager's result. These callbacks cover creating and
 * destroying pages, matching views, the primary item, the update brackets, and saving and
 * restoring state. Subclasses supply the page count and the factory methods, while the manager
 * owns the page objects.
 */
package com.bk.android.ui.widget.viewpager;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class DelegatingPagerAdapter extends ObservablePagerAdapter
		implements ViewPagerItemManager.ViewFactory {

	private ViewPagerItemManager helper;

	public DelegatingPagerAdapter() {
		helper = new ViewPagerItemManager(this);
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
	public Object instantiateItem(ViewGroup collection, int position) {
		return helper.instantiateItem(collection, position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return helper.isViewFromObject(view, object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		helper.restoreState(state, loader);
	}

	@Override
	public Parcelable saveState() {
		return helper.saveState();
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
