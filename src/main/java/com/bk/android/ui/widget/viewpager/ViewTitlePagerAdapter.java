/*
 * Pager adapter that also gives each position a tab indicator view and a title.
 */
package com.bk.android.ui.widget.viewpager;

import android.view.View;

public abstract class ViewTitlePagerAdapter extends ObservablePagerAdapter {
	public abstract View getView2(int position);

	public abstract String getTitle(int position);
}
