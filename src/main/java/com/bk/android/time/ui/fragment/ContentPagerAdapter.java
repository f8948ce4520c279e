package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bk.android.time.entity.CategoryInfo;
import com.bk.android.ui.widget.viewpager.AbsFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the content tab: one CategoryFragment (the category's tasks) per category in the list
 * that ContentFragment keeps, titled by the category's name.
 */
class ContentPagerAdapter extends AbsFragmentPagerAdapter {
	private final ArrayList<CategoryInfo> categories;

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
}
