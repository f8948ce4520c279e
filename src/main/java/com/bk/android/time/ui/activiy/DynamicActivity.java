/*
 * Shows a list driven by DynamicViewModel. onCreate binds and loads it, onResume reloads the list,
 * and onDestroy calls onDetailLoaded on it.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.DynamicViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class DynamicActivity extends BaseAppActivity {
	private DynamicViewModel viewModel;

	public static void start(Context context) {
		Intent intent = new Intent(context, DynamicActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets callers start this from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public boolean onMenuClick(boolean isLeft) {
		return super.onMenuClick(isLeft);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("好友动态");
		viewModel = new DynamicViewModel(this, this);
		setContentView(bindView(R.layout.uniq_dynamic_lay, null, viewModel));
		viewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewModel.onDetailLoaded();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first showing both loads the detail and
		// reloads the list.
		viewModel.reloadList();
	}
}
