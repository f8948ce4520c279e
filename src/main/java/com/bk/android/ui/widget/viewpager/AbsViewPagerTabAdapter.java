package com.bk.android.ui.widget.viewpager;

/**
 * View-based tab adapter holding a ViewPagerItemManager built with this adapter as its callback.
 */
public abstract class AbsViewPagerTabAdapter extends AbsPagerTabAdapter 
		implements ViewPagerItemManager.ViewFactory {
	
	private ViewPagerItemManager helper;
	
	public AbsViewPagerTabAdapter () {
		helper = new ViewPagerItemManager(this);
	}
}
