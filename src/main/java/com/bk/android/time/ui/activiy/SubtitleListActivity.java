/*
 * Opened for a result with the current subtitle, which it hands to SubtitleListViewModel to drive
 * the list layout. The right title button confirms the edit through the view model, and image-edit
 * tracking events are reported for confirm and back. The model is released in onDestroy.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.SubtitleListViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.EventReporter;

public class SubtitleListActivity extends BaseAppActivity {

	/**
	 * The caller gets the outcome in onActivityResult under requestCode; the subtitle goes as an
	 * intent extra that onCreate reads back.
	 */
	public static void start(Activity activity, String subtitle, int requestCode) {
		Intent intent = new Intent(activity, SubtitleListActivity.class);
		intent.putExtra("extra_name_subtitle", subtitle);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public boolean onMenuClick(boolean isLeft) {
		// The right button confirms through the view model and reports event 11; the left button
		// falls through to the base handling.
		if (!isLeft) {
			viewModel.confirmEdit();
			EventReporter.trackImageEditAction(11);
			return true;
		}
		return super.onMenuClick(isLeft);
	}

	private SubtitleListViewModel viewModel;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Event 13 marks leaving without confirming.
		EventReporter.trackImageEditAction(13);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tag_baby_list);
		String subtitle = getIntent().getStringExtra("extra_name_subtitle");
		viewModel = new SubtitleListViewModel(this, this, subtitle);
		setContentView(bindView(R.layout.uniq_subtitle_list_lay, viewModel));
		viewModel.loadDetail();
		// Labels the right title button, which onMenuClick treats as confirm.
		setTitleText(getString(R.string.btn_text_add), 0, 0);
		setLeftButtonVisible(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against onDestroy running before the view model was created.
		if (viewModel != null) {
			viewModel.onDetailLoaded();
		}
	}

}
