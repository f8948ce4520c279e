/*
 * Shows a baby's current sleep state from a view model loaded in onCreate. updateTime writes an
 * elapsed duration and the day's total into two text views, and setTicking posts or removes a tick
 * runnable on a handler; onDestroy removes it.
 */
package com.bk.android.time.ui.activiy;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.bk.android.time.R;
import com.bk.android.time.model.lightweight.BabySleepStateViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class BabySleepStateActivity extends BaseAppActivity {
	private BabySleepStateViewModel viewModel;
	private TextView durationText;
	private TextView totalText;
	Handler handler = new Handler();
	private Runnable tickTask = new SleepTickRunnable(this);

	void updateTime(long durationTime, long todayTotal) {
		durationText.setText(formatDuration(durationTime, "HH:mm:ss"));
		totalText.setText(getString(R.string.text_sleep_today_total, formatDuration(todayTotal, "HH小时mm分")));
	}

	private String formatDuration(long time, String format) {
		// Splits milliseconds into whole hours, minutes and seconds: 3,725,000 ms gives 1, 2 and
		// 5, so "HH:mm:ss" becomes "1:02:05". Hours are neither padded nor wrapped at 24.
		int hour = (int) (time / 3600000L);
		int minute = (int) (time % 3600000L / 60000L);
		int second = (int) (time % 3600000L % 60000L / 1000L);
		String hourString = String.valueOf(hour);
		String minuteString = String.valueOf(minute);
		String secondString = String.valueOf(second);
		if (minute < 10) {
			minuteString = "0" + minuteString;
		}
		if (second < 10) {
			secondString = "0" + secondString;
		}
		// Tokens are replaced in order, and the inserted values are digits, so a later replacement
		// never matches them.
		String result = format.replace("HH", hourString).replace("mm", minuteString).replace("ss", secondString);
		return result;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String babyId = getIntent().getStringExtra("extra_name_baby_id");
		if (TextUtils.isEmpty(babyId)) {
			finish();
		} else {
			viewModel = new BabySleepStateViewModel(this, babyId, this);
			setContentView(inflateView(R.layout.activity_baby_sleep_state, viewModel));
			showTitleBar(false);
			durationText = (TextView) findViewById(R.id.duration);
			totalText = (TextView) findViewById(R.id.total);
			viewModel.setListener(new SleepStateCallback(this));
			viewModel.loadDetail();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewModel != null)
			viewModel.onDetailLoaded();
		setTicking(false);
	}

	final void setTicking(boolean on) {
		if (on) {
			// Posts a single run after 1000 ms; false removes any pending run.
			handler.postDelayed(tickTask, 1000L);
		} else {
			handler.removeCallbacks(tickTask);
		}
	}

	long totalTime;
	long startTime;
}
