/*
 * Lets the user pick a record time. start always launches for a result, with a RecordSelectTime as
 * a serializable extra, and onCreate hands that object to RecordSelectTimeViewModel, then binds
 * and loads it.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.RecordSelectTimeViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class RecordSelectTimeActivity extends BaseAppActivity {
	public static void start(Activity activity, RecordSelectTimeViewModel.RecordSelectTime time,
			int requestCode) {
		Intent intent = new Intent(activity, RecordSelectTimeActivity.class);
		intent.putExtra("extra_name_time", time);
		activity.startActivityForResult(intent, requestCode);
	}

	private RecordSelectTimeViewModel timeViewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RecordSelectTimeViewModel.RecordSelectTime time = (RecordSelectTimeViewModel.RecordSelectTime) getIntent()
				.getSerializableExtra("extra_name_time");
		timeViewModel = new RecordSelectTimeViewModel(this, this, time);
		setContentView(bindView(R.layout.uniq_record_select_time_lay,
				new Object[] { timeViewModel }));
		timeViewModel.loadDetail();
		setTitle(R.string.record_select_time);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips the release when the view model was never assigned.
		if (timeViewModel != null) {
			timeViewModel.onDetailLoaded();
		}
	}
}
