/*
 * Shows a task's details: reads the "taskInfo" and "source" extras, binds a TaskInfoViewModel to
 * the info layout and starts its load, then releases it in onDestroy. The right title button opens
 * the download screen.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.model.lightweight.TaskInfoViewModel;
import com.bk.android.time.ui.BaseAppActivity;

import gueei.binding.Binder;

/**
 * 描述：任务信息
 */
public class TaskInfoActivity extends BaseAppActivity {
	private TaskInfoViewModel viewModel;

	/**
	 * The source passed here defaults to 1 in onCreate when the extra is missing.
	 */
	static void start(Context context, TaskInfo taskInfo, int source) {
		Intent intent = new Intent(context, TaskInfoActivity.class);
		intent.putExtra("taskInfo", taskInfo);
		intent.putExtra("source", source);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public boolean onMenuClick(boolean isLeft) {
		// The right button opens downloads and consumes the click; the left one goes to the base
		// handling.
		if(!isLeft) {
			Navigator.openDownload(activity);
			return true;
		} else {
			return super.onMenuClick(isLeft);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TaskInfo taskInfo = (TaskInfo) getIntent().getSerializableExtra(
				"taskInfo");
		int source = getIntent().getIntExtra("source", 1);
		if (taskInfo == null) {
			this.finish();
			return;
		}
		setTitle(getString(R.string.tag_task_info));
		// The view model is bound to the inflated layout before it becomes the content view, and
		// loading starts only after that.
		Binder.InflateResult inflater = inflateView(R.layout.uniq_task_info_lay);
		viewModel = new TaskInfoViewModel(this, this,
				taskInfo, source);
		bindView(inflater, viewModel);
		setContentView(inflater.rootView);
		viewModel.loadDetail();

		setLeftButtonVisible(true);
		setTitleText(getString(R.string.user_center_my_download), R.drawable.ic_downlaod_manage, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when onCreate finished early for a missing task.
		if (viewModel != null) {
			viewModel.onDetailLoaded();
		}
	}
}
