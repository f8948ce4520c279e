/*
 * Shows the invite-code input screen through a data-bound InputInvitationViewModel. onCreate binds
 * the layout and loads details, and onDestroy releases the view model.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.InputInvitationViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 输入邀请码
 * 
 */
public class InputInvitationActivity extends BaseAppActivity {

	private InputInvitationViewModel viewModel;

	public static void start(Context context) {
		Intent intent = new Intent(context, InputInvitationActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tip_input_invitation);
		viewModel = new InputInvitationViewModel(this, this);
		setContentView(bindView(R.layout.uniq_input_invitation, viewModel));
		viewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing the view model here ties its lifetime to this activity.
		viewModel.onRelease();
	}

}
