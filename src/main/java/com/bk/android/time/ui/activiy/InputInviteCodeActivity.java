/*
 * Shows the invite-code entry screen, passing an optional preset code and a source type to
 * InputInviteCodeViewModel. The static start method launches it and records tracking events for
 * the source.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.InputInviteCodeViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.EventReporter;

/**
 * 输入邀请码
 * 
 */
public class InputInviteCodeActivity extends BaseAppActivity {

	private InputInviteCodeViewModel viewModel;

	/**
	 * A result is requested only when the context is an Activity and a request code is given.
	 * Tracking runs after the launch in every case.
	 */
	public static void start(Context context, String inviteCode, byte comeFromType,Integer requestCode) {
		Intent intent = new Intent(context, InputInviteCodeActivity.class);
		intent.putExtra("extra_name_invite_code", inviteCode);
		intent.putExtra("extra_name_from_way", comeFromType);
		if (requestCode != null && context instanceof Activity)
		{
			((Activity)context).startActivityForResult(intent, requestCode.intValue());
		}
		else
		{
			context.startActivity(intent);
		}
		
		UserTrackModel.getInstance().track(45);
		// Source type 1 reports 2, source type 2 reports 5, and any other value reports 1.
		if (comeFromType == 1) {
			EventReporter.trackClickNewBaby(2);
		} 
		else if (comeFromType == 2)
		{
			EventReporter.trackClickNewBaby(5);
		}
		else {
			EventReporter.trackClickNewBaby(1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tag_input_invite_code);
		
		String inviteCode = getIntent().getStringExtra("extra_name_invite_code");
		// When the extra is missing this defaults to 0, which start treats as an "other" source.
		byte comeFromType = getIntent().getByteExtra("extra_name_from_way", (byte) 0);
		
		viewModel = new InputInviteCodeViewModel(this, this,inviteCode,comeFromType);
		setContentView(bindView(R.layout.uniq_input_invite_code_lay, viewModel));
		viewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewModel.onRelease();
	}

}
