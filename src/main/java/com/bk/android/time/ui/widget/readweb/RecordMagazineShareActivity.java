/*
 * Screen that hosts the share view model for a record passed in the launch intent. onCreate
 * finishes at once when no record is supplied. Otherwise it binds the layout to the view model and
 * starts loadDetail. Every finish, including the one from the back menu, first opens the main
 * screen with EXTRA_CURRENT_ID set to 1 and clears the activities above it.
 */
package com.bk.android.time.ui.widget.readweb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.activiy.Navigator;

public class RecordMagazineShareActivity extends BaseAppActivity implements
		RecordMagazineShareViewModel.StateCallback {

	private RecordMagazineShareViewModel viewModel;

	public static void start(Context context, RecordInfo recordInfo) {
		Intent intent = new Intent(context, RecordMagazineShareActivity.class);
		intent.putExtra("recordInfo", recordInfo);
		// NEW_TASK lets start be called with a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The view model calls this after a successful upload; nothing happens here.
	 */
	@Override
	public void isFullScreen() {

	}

	@Override
	public boolean onMenuClick(boolean isRightMenu) {
		// 点击返回
		if (!isRightMenu) {
			// This finish also navigates to the main screen, and super.onMenuClick still runs
			// afterwards.
			finish();
		}
		return super.onMenuClick(isRightMenu);
	}

	@Override
	public void finish() {
		Intent intent = Navigator.buildMainIntent(this);
		// Opens the main screen on tab 1 when this screen closes, whatever the reason.
		intent.putExtra("EXTRA_CURRENT_ID", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RecordInfo recordInfo = (RecordInfo) getIntent().getSerializableExtra(
				"recordInfo");
		if (recordInfo == null) {
			finish();
			return;
		}
		viewModel = new RecordMagazineShareViewModel(this, this, recordInfo,
				this);
		setContentView(bindView(R.layout.uniq_record_magazine_share_lay,
				new Object[] { viewModel }));
		viewModel.loadDetail();
		setMenuEnabled(false);
		setLeftButtonVisible(true);
		setTitleText(getString(R.string.btn_text_back_home), 0, 0);
		setTitle(getString(R.string.btn_text_share));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewModel != null) {
			viewModel.onDetailLoaded();
		}
	}

}
