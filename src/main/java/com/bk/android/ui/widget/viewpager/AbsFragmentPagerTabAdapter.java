/*
 * Tab variant of the fragment pager adapter. It adds the tab view and title contract of
 * AbsPagerTabAdapter and forwards every PagerAdapter lifecycle call to a FragmentPagerHelper built
 * with the FragmentManager and this adapter as FragmentProvider. Unlike AbsFragmentPagerAdapter,
 * it exposes no suspend or resume methods.
 */
package com.bk.android.ui.widget.viewpager;

import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbsFragmentPagerTabAdapter extends AbsPagerTabAdapter
		implements FragmentPagerHelper.FragmentProvider {

	/**
	 * Created in the constructor, so it exists before the pager calls any forwarded method.
	 */
	private FragmentPagerHelper fragmentHelper;

	public AbsFragmentPagerTabAdapter(FragmentManager fm) {
		fragmentHelper = new FragmentPagerHelper(fm, this);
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
