/*
 * Shows the feedback form through FeedbackViewModel, which is bound and loaded in onCreate and
 * released through onDetailLoaded in onDestroy. Back presses go to the model first.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.FeedbackViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 意见反馈界面
 * 
 */
public class FeedbackActivity extends BaseAppActivity {

	private FeedbackViewModel viewModel;

	public static void start(Context context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// The screen closes only when the model returns true; false keeps it open and leaves the
		// press to the model.
		if (viewModel.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting_feedback);
		viewModel = new FeedbackViewModel(this, this);
		setContentView(bindView(R.layout.uniq_feedback_lay, viewModel));
		viewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewModel.onDetailLoaded();
	}
}
