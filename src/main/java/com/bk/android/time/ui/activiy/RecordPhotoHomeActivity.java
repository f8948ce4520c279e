/*
 * Opens the photo home list, binding one RecordPhotoHomeViewModel to the layout and loading it in
 * onCreate. The left title button is labelled import. It runs RecordPhotoHomeRefreshTask through
 * RelationUtils.runWithContext for the current user and the chosen baby, and reports the import.
 * Activity results reach the view model before the base class sees them, and finish releases the
 * view model before the base finish runs.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.model.record.RecordPhotoHomeViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.RelationUtils;

/**
 * 图片列表
 */
public class RecordPhotoHomeActivity extends BaseAppActivity {

	public static void start(Context context) {
		Intent intent = new Intent(context, RecordPhotoHomeActivity.class);
		context.startActivity(intent);
		UserTrackModel.getInstance().track(61);
	}

	@Override
	public boolean onMenuClick(boolean isRight) {
		// Only the left button does extra work here; both buttons still reach the base handler.
		if (!isRight) {
			RelationUtils.runWithContext(UserData.getUserId(), BabyInfoManager.getInstance()
					.getChosenBabyId(UserData.getUserId()),
					this_,
					new RecordPhotoHomeRefreshTask(this));
			EventReporter.trackImportPhoto(1);
		}
		return super.onMenuClick(isRight);
	}

	@Override
	public void finish() {
		homeViewModel.onDetailLoaded();
		super.finish();
	}

	RecordPhotoHomeViewModel homeViewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.left_menu_photo);
		homeViewModel = new RecordPhotoHomeViewModel(this, this);
		setContentView(bindView(R.layout.uniq_record_photo_home_lay,
				new Object[] { homeViewModel }));
		homeViewModel.setOnFillDataListener(new RecordPhotoHomeFillListener(this));
		homeViewModel.loadDetail();
		setLeftButtonVisible(true);
		setTitleText(getString(R.string.btn_text_import), 0, 0);
		EventReporter.trackNewUserPath(23);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		homeViewModel.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
