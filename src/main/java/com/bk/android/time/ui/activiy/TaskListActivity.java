/*
 * Lists the tasks of one category: reads "categoryId" and "categoryName", finishes when the id is
 * null or empty, and otherwise binds and loads a CategoryTaskListViewModel that onDestroy
 * releases.
 */
package com.bk.android.time.ui.activiy;

import android.os.Bundle;
import android.text.TextUtils;

import com.ali.member.third.ui.R;
import com.bk.android.time.model.lightweight.CategoryTaskListViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 描述：分类任务列表
 */
public class TaskListActivity extends BaseAppActivity {

	private CategoryTaskListViewModel categoryTaskListViewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String categoryId = getIntent().getStringExtra("categoryId");
		String categoryName = getIntent().getStringExtra("categoryName");
		// A missing name falls back to app_name from the imported R class, which belongs to
		// another package.
		if (categoryName == null) {
			categoryName = getString(R.string.app_name);
		}
		// The id check comes after the title fallback, so an empty id still finishes without a
		// view.
		if (TextUtils.isEmpty(categoryId)) {
			finish();
			return;
		}

		setTitle(categoryName);

		categoryTaskListViewModel = new CategoryTaskListViewModel(activity,
				this, categoryId);
		// The layout is taken from the fully qualified assistant R, because the imported R is a
		// different package.
		setContentView(bindView(com.bk.android.assistant.R.layout.com_task_list_lay,
				categoryTaskListViewModel));
		categoryTaskListViewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when the activity finished for an empty category id.
		if (categoryTaskListViewModel != null) {
			categoryTaskListViewModel.onDetailLoaded();
		}
	}
}
