package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.bk.android.time.entity.CategoryInfo;
import com.bk.android.ui.widget.viewpager.AbsFragmentPagerAdapter;
import com.bk.android.ui.widget.viewpager.LifeCycleView;

import java.util.ArrayList;

/**
 * Pages of the content tab: one CategoryFragment (the category's tasks) per category in the list
 * that ContentFragment keeps, titled by the category's name. dispatchShow and dispatchHide pass
 * the tab's own show and hide on to the current page.
 */
class ContentPagerAdapter extends AbsFragmentPagerAdapter {
	private final ArrayList<CategoryInfo> categories;
	private Object currentPage;

	ContentPagerAdapter(ContentFragment owner, FragmentManager fragmentManager, ArrayList<CategoryInfo> categories) {
		super(fragmentManager);
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categories.get(position).getName();
	}

	@Override
	public Fragment getFragment(int position) {
		CategoryFragment fragment = new CategoryFragment();
		Bundle args = new Bundle();
		args.putString("extra_name_category_id", categories.get(position).getId());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		currentPage = object;
	}

	void dispatchShow() {
		if (currentPage instanceof LifeCycleView) {
			((LifeCycleView) currentPage).onShow();
		}
	}

	void dispatchHide() {
		if (currentPage instanceof LifeCycleView) {
			((LifeCycleView) currentPage).onHide();
		}
	}
}
