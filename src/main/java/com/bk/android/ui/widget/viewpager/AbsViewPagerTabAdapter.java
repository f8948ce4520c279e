package com.bk.android.ui.widget.viewpager;

/**
 * View-based tab adapter holding a ViewPagerHelper built with this adapter as its callback.
 */
public abstract class AbsViewPagerTabAdapter extends AbsPagerTabAdapter 
		implements ViewPagerCallback {
	
	private ViewPagerHelper helper;
	
	public AbsViewPagerTabAdapter () {
		helper = new ViewPagerHelper(this);
	}
}
