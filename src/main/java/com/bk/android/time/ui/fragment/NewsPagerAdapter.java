package com.bk.android.time.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.time.entity.MarkInfo;

import java.util.ArrayList;

/**
 * 标签页：每个标签一页空白页，列表本身在页外，随选中的标签刷新
 */
class NewsPagerAdapter extends PagerAdapter {
	private final Fragment fragment;
	private final ArrayList<MarkInfo> tabs;

	NewsPagerAdapter(Fragment fragment, FragmentManager fm, ArrayList<MarkInfo> tabs) {
		this.fragment = fragment;
		this.tabs = tabs;
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs.get(position).getName();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = new View(fragment.getActivity());
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
