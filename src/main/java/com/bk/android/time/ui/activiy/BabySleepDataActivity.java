/*
 * Shows a baby's sleep data: start passes the baby id as an intent extra, onCreate builds the view
 * model, binds the layout to it and starts loading, and onDestroy calls the view model's
 * onDetailLoaded.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.time.R;
import com.bk.android.time.model.lightweight.BabySleepDataViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.widget.SleepDataView;

import java.text.SimpleDateFormat;

public class BabySleepDataActivity extends BaseAppActivity {
	private BabySleepDataViewModel viewModel;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:sss");
	SleepDataView sleepDataView;

	public static void start(Context context, String babyId) {
		Intent intent = new Intent(context, BabySleepDataActivity.class);
		intent.putExtra("extra_name_baby_id", babyId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String babyId = getIntent().getStringExtra("extra_name_baby_id");
		// A missing or empty id finishes the activity at once and leaves viewModel null, which is
		// why onDestroy checks it.
		if (TextUtils.isEmpty(babyId)) {
			finish();
		} else {
			viewModel = new BabySleepDataViewModel(this, babyId, this);
			viewModel.setListener(new SleepDataCallback(this));
			setContentView(inflateView(R.layout.activity_baby_sleep_data_v2, viewModel));
			showTitleBar(false);
			// Looked up after setContentView, because the view only exists in the inflated layout.
			sleepDataView = (SleepDataView) findViewById(R.id.sleepdataview);
			viewModel.loadDetail();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewModel != null)
			viewModel.onDetailLoaded();
	}
}
