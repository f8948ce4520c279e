/*
 * Shows the user's follower log: binds a UserFocusLogViewModel to its list layout, loads it on
 * create and releases it on destroy.
 */
package com.bk.android.time.ui.activiy;

import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.UserFocusLogViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 描述：用户关注日志
 */
public class UserFocusLogActivity extends BaseAppActivity {
	private UserFocusLogViewModel focusLogViewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No extras are read, so the screen is always built.
		setTitle(R.string.msg_follower_tip);
		focusLogViewModel = new UserFocusLogViewModel(this, this);
		setContentView(bindView(R.layout.uniq_user_focus_log_list_lay,
				focusLogViewModel));
		focusLogViewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (focusLogViewModel != null) {
			// Releases the view model's loading when the screen goes away.
			focusLogViewModel.onDetailLoaded();
		}
	}
}
