/*
 * Pager adapter that also supplies a view and a title for each page's tab.
 */
package com.bk.android.ui.widget.viewpager;

import android.view.View;

public abstract class AbsPagerTabAdapter extends AbsPagerAdapter {
	public abstract View getTabView(int position);
	public abstract String getTabTitle(int position);
}
