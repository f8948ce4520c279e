/*
 * Tab counterpart of AbsViewPagerAdapter. Subclasses supply page views through ViewFactory, plus
 * tab views and titles from AbsPagerTabAdapter, while the ViewPagerItemManager handles every page
 * lifecycle call and the saved state.
 */
package com.bk.android.ui.widget.viewpager;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-based tab adapter. Every PagerAdapter lifecycle call goes to ViewPagerItemManager, with this
 * adapter as its callback.
 */
public abstract class AbsViewPagerTabAdapter extends AbsPagerTabAdapter 
		implements ViewPagerItemManager.ViewFactory {
	
	/**
	 * Built in the constructor with this adapter as its factory, so it exists before the pager
	 * calls any forwarded method.
	 */
	private ViewPagerItemManager helper;
	
	public AbsViewPagerTabAdapter () {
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
	public Object instantiateItem(ViewGroup container, int position) {
		// The returned object is what the pager later hands back to isViewFromObject, destroyItem
		// and setPrimaryItem, so all of them must use this same helper.
		return helper.instantiateItem(container, position);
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
