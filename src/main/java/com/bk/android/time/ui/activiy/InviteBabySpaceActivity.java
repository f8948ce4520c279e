/*
 * Shows the invitation screen for a baby space, passing the invite code and baby id from the
 * intent to InviteBabySpaceViewModel. Opening it also marks the family guide as shown and records
 * tracking events.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.InviteBabySpaceViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.model.record.RecordGuideManager;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.EventReporter;

/**
 * 邀请使用宝宝空间，包括收到的邀请码
 * 
 */
public class InviteBabySpaceActivity extends BaseAppActivity {

	private InviteBabySpaceViewModel viewModel;

	public static void start(Context context, String inviteCode, String babyId) {
		Intent intent = new Intent(context, InviteBabySpaceActivity.class);
		intent.putExtra("extra_name_invite_code", inviteCode);
		intent.putExtra("extra_name_baby_id", babyId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tag_invite);

		String inviteCode = getIntent().getStringExtra("extra_name_invite_code");
		String babyId = getIntent().getStringExtra("extra_name_baby_id");

		viewModel = new InviteBabySpaceViewModel(this, this, inviteCode, babyId);
		setContentView(bindView(R.layout.uniq_invite_baby_space_lay, viewModel));
		viewModel.loadDetail();
		
		// Called on every creation, so reaching this page by any route counts as having seen the
		// family guide.
		RecordGuideManager.markFamilyGuideShown();
		//统计：邀请页面
		UserTrackModel.getInstance().track(70);
		// Reports step 14 of the new-user path.
		EventReporter.trackNewUserPath(14);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewModel.onRelease();
	}

}
