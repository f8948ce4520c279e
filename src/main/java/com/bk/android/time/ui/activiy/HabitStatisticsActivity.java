package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.model.lightweight.HabitStatisticsViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 习惯统计: a habit's counts and its month calendar of sign-ins; a past day signs or opens
 * that day's posts.
 */
public class HabitStatisticsActivity extends BaseAppActivity {
	private HabitStatisticsViewModel viewModel;

	public static void start(Context context, BoardInfo boardInfo) {
		Intent intent = new Intent(context, HabitStatisticsActivity.class);
		intent.putExtra("boardInfo", boardInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BoardInfo boardInfo = (BoardInfo) getIntent().getSerializableExtra("boardInfo");
		// The view model reads the habit's id at once, so there is nothing to show without one.
		if (boardInfo == null) {
			finish();
			return;
		}
		viewModel = new HabitStatisticsViewModel(this, this, boardInfo);
		setContentView(bindView(R.layout.uniq_habit_statistics_lay, viewModel));
		setTitle(boardInfo.getName());
		viewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewModel != null) {
			viewModel.onDetailLoaded();
		}
	}
}
