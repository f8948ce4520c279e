/*
 * Opens the baby info editor for a given baby id, or for adding a new baby when the id is empty.
 * onCreate picks the mode and title, binds the layout to a BabyInfoViewModel and loads it. The
 * left menu button then saves through that model, activity results are forwarded to it, and finish
 * tells it onDetailLoaded.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.BabyInfoViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.EventReporter;

public class BabyInfoActivity extends BaseAppActivity {
	
	private BabyInfoViewModel viewModel;
	
	/**
	 * Edits the baby currently chosen for the logged-in user.
	 */
	public static void start(Context context) {
		start(context, BabyInfoManager.getInstance().getChosenBabyId(
				UserData.getUserId()));
	}

	public static void start(Context context, String babyId) {
		Intent intent = new Intent(context, BabyInfoActivity.class);
		intent.putExtra("extra_name_baby_id", babyId);
		// NEW_TASK is always added, so any Context may launch this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(intent);
	}
	
	@Override
	public boolean onMenuClick(boolean isRight) {
		boolean handle = false;
		// The left button saves and consumes the click; the right one goes to the base handling.
		if(!isRight) {
			handle = true;
			viewModel.saveBabyInfo();
		} else {
			handle = super.onMenuClick(isRight);
		}
		return handle;
	}
	
	@Override
	public void finish() {
		super.finish();
		viewModel.onDetailLoaded();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(viewModel != null) {
			viewModel.handleActivityResult(this, requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String babyId = getIntent().getStringExtra("extra_name_baby_id");
		boolean isAdd = true;
		if(!TextUtils.isEmpty(babyId)) {
			// With an id, editing is allowed only when the user has permission for that baby;
			// without one, isAdd stays true for a new entry.
			isAdd = UserData.hasBabyPermission(babyId);
			setTitle(R.string.tag_baby_edit);
		} else {
			setTitle(R.string.baby_info_add);
		}
		viewModel = new BabyInfoViewModel(this, this, babyId, isAdd);
		setContentView(bindView(R.layout.uniq_baby_info_edit, viewModel));
		viewModel.loadDetail();		
		// The save label and left button appear only when editing is allowed.
		if(isAdd) {
			setTitleText(
				getString(R.string.btn_text_save),
				0, 0);
			setLeftButtonVisible(true);
		}
		//统计的代码
		if(TextUtils.isEmpty(babyId)){
			UserTrackModel.getInstance().track(43);
			EventReporter.trackClickNewBaby(0);
		}
		EventReporter.trackNewUserPath(27);
		
	}
}
