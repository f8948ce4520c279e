/*
 * Hosts the milestone picker, binding a RecordSelectMilestoneViewModel built from the isAdd flag
 * in the intent. start launches it for a result only when a request code is given, and reports the
 * add case to the user tracker.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.model.record.RecordSelectMilestoneViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 里程碑选择
 * 
 */
public class RecordSelectMilestoneActivity extends BaseAppActivity {

	static void start(Activity activity, final Integer requestCode,
			boolean isAdd) {
		Intent intent = new Intent(activity,
				RecordSelectMilestoneActivity.class);
		intent.putExtra("isAdd", isAdd);
		// A null request code means no result is expected, so a plain startActivity is used.
		if (requestCode == null) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
		if (isAdd) {
			UserTrackModel.getInstance().track(71);
		}
	}

	private InputMethodManager inputMethodManager;
	private RecordSelectMilestoneViewModel milestoneViewModel;

	@Override
	public void finish() {
		super.finish();
		// Closes the keyboard for the content field before releasing the view model;
		// inputMethodManager is assigned in onCreate, so this needs onCreate to have run.
		inputMethodManager.hideSoftInputFromWindow(findViewById(
				R.id.content_tv).getWindowToken(), 0);
		milestoneViewModel.onDetailLoaded();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.record_milestone_tip);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		milestoneViewModel = new RecordSelectMilestoneViewModel(this,
				this, getIntent().getBooleanExtra("isAdd", false));
		setContentView(bindView(R.layout.uniq_milestone_select_lay,
				new Object[] { milestoneViewModel }));
		milestoneViewModel.loadDetail();
	}
}
