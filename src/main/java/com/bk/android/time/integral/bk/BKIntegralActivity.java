/*
 * Shows the app recommendation screen backed by BKIntegralViewModel, which it creates, restores,
 * initializes, refreshes on resume and destroys. It supplies two non-cancelable dialogs the view
 * model requests by type, and routes back and left-menu presses through the view model first.
 */
package com.bk.android.time.integral.bk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.integral.IntegralLog;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.util.SystemUtil;

public class BKIntegralActivity extends BaseAppActivity {
	public static void start(Context context) {
		Intent intent = new Intent(context, BKIntegralActivity.class);
		context.startActivity(intent);
	}

	private BKIntegralViewModel viewModel;
	private boolean restored;

	@Override
	public BaseDialogViewModel bindDialogViewModel(String type, Object key,
			Object... params) {
		if ("DIALO_TYPE_DO_TASK_BKIntegralViewModel".equals(type)) {
			CommonDialogViewModel model = DialogFactory
					.createDialogWithObject(this,
							R.layout.uniq_bk_integral_task_tip_lay, key, null);
			model.setCancelable(false);
			return model;
		} else if ("DIALO_TYPE_TIP_HAS_TASK_BKIntegralViewModel".equals(type)) {
			// Warns that a task was interrupted and is being searched for, with wait and exit
			// buttons.
			CommonDialogViewModel model = DialogFactory.createTwoButtonDialog(
					this, "一个贝币任务异常中止,后台正在查找中,如果退出就要重新做该任务哦！", "等待",
					"退出", null);
			model.setCancelable(false);
			return model;
		}
		return super.bindDialogViewModel(type, key, params);
	}

	@Override
	public boolean onMenuClick(boolean isRight) {
		if (!isRight) {
			// The left menu button releases the manager before the default handling.
			viewModel.releaseManager();
		}
		return super.onMenuClick(isRight);
	}

	@Override
	public void onBackPressed() {
		// A false result swallows the back press.
		if (viewModel.tryShowHasTaskTip(restored)) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restored = savedInstanceState != null;
		// Only a fresh start clears the activation create time; a recreated activity keeps it.
		if (!restored) {
			InstallTaskManager.clearActivateCreateTime();
		}
		viewModel = new BKIntegralViewModel(this, this);
		if (restored) {
			// Restored before binding and init so both see the saved state.
			viewModel.restoreState(savedInstanceState);
		}
		setContentView(bindView(R.layout.uniq_bk_integral_lay,
				new Object[] { viewModel }));
		setTitle("应用推荐");
		viewModel.init();
		IntegralLog.logViewStart(restored);

		// The "interiorTest" channel shows the left button with an error-report title.
		if ("interiorTest".equals(SystemUtil.getChannelName(activity))) {
			setLeftButtonVisible(true);
			setTitleText("报错", 0, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewModel.destroy();
		IntegralLog.logViewRelease();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first after onCreate.
		viewModel.refresh();
		IntegralLog.logViewResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved before super so the view model's entries are in the bundle.
		viewModel.saveState(outState);
		super.onSaveInstanceState(outState);
	}
}
