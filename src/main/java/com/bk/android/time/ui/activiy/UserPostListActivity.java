/*
 * Shows a user's post list from the "user_info" extra: finishes when it is absent, otherwise binds
 * a UserHomePageViewModel, hides the own-page header entries, loads, and releases the model in
 * onDestroy.
 */
package com.bk.android.time.ui.activiy;

import android.os.Bundle;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.lightweight.UserHomePageViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 描述：用户动态列表
 */
public class UserPostListActivity extends BaseAppActivity {
	private UserInfo userInfo;
	private UserHomePageViewModel homePageViewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
		// Without a user there is nothing to show, so the screen closes before building a view.
		if (userInfo == null) {
			finish();
			return;
		}

		setTitle(R.string.tag_user_habit);
		// Given the same "1" argument and user info as the home page's post view model.
		homePageViewModel = new UserHomePageViewModel(this, "1", userInfo, this);
		View view = bindView(R.layout.uniq_user_post_list_lay, homePageViewModel);
		setContentView(view);
		// the own page's entries bind nothing of another user's page
		view.findViewById(R.id.home_header_open_vip_tv).setVisibility(View.GONE);
		view.findViewById(R.id.home_header_entry_lay).setVisibility(View.GONE);
		// Loading starts only after the header entries are hidden.
		homePageViewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when the user extra was missing.
		if (homePageViewModel != null) {
			homePageViewModel.onDetailLoaded();
		}
	}
}
