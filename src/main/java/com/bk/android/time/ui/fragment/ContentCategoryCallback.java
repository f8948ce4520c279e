package com.bk.android.time.ui.fragment;

import com.bk.android.time.entity.CategoryInfo;
import com.bk.android.time.model.lightweight.CategoryViewModel;

/**
 * Told by the content tab's CategoryViewModel which category is selected (the first one shown
 * after a load): the tab takes its name as title and shows that category's page.
 */
class ContentCategoryCallback implements CategoryViewModel.CategoryChangeListener {
	private final ContentFragment fragment;

	ContentCategoryCallback(ContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCategoryChanged(CategoryInfo category) {
		fragment.title = category.getName();
		fragment.categories.clear();
		fragment.categories.add(category);
		fragment.pagerAdapter.notifyDataSetChanged();
		fragment.tabIndicator.notifyDataSetChanged();
		fragment.updateTitle();
	}
}
