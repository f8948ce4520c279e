/*
 * Fragment-based pager adapter. Every PagerAdapter lifecycle call, plus suspendFragments and
 * resumeFragments, is forwarded to a FragmentPagerHelper created with the FragmentManager and this
 * adapter as its FragmentProvider. Subclasses supply the fragments through that provider
 * interface, and getTag names each page "tag=" followed by its position. Observer handling and
 * notifyDataSetChanged come from AbsPagerAdapter.
 */
package com.bk.android.ui.widget.viewpager;

import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbsFragmentPagerAdapter extends AbsPagerAdapter
		implements FragmentPagerHelper.FragmentProvider {

	/**
	 * Created in the constructor, before the pager can call any forwarded method.
	 */
	private FragmentPagerHelper fragmentHelper;

	public AbsFragmentPagerAdapter(FragmentManager fm) {
		fragmentHelper = new FragmentPagerHelper(fm, this);
	}

	public void suspendFragments() {
		fragmentHelper.suspendFragments();
	}

	public void resumeFragments() {
		fragmentHelper.resumeFragments();
	}
	
	@Override
	public String getTag(int position) {
		return "tag=" + position;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		fragmentHelper.destroyItem(container, position, object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		fragmentHelper.finishUpdate(container);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return fragmentHelper.getOrCreateItem(container, position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return fragmentHelper.isViewFromObject(view, object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		fragmentHelper.restoreState(state, loader);
	}

	@Override
	public Parcelable saveState() {
		return fragmentHelper.saveState();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		fragmentHelper.setPrimaryItem(container, position, object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		fragmentHelper.startUpdate(container);
	}
}
