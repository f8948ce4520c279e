package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.HabitHistoryViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 习惯记录: one user's posts in one habit board.
 */
public class HabitHistoryActivity extends BaseAppActivity {
	private HabitHistoryViewModel viewModel;

	public static void start(Context context, String userId, String boardId) {
		Intent intent = new Intent(context, HabitHistoryActivity.class);
		intent.putExtra("extra_name_user_id", userId);
		intent.putExtra("extra_name_board_id", boardId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewModel = new HabitHistoryViewModel(this, getIntent().getStringExtra("extra_name_user_id"),
				getIntent().getStringExtra("extra_name_board_id"), this);
		setContentView(bindView(R.layout.uniq_habit_history_lay, viewModel));
		setTitle(R.string.tag_habit_history);
		viewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewModel.onDetailLoaded();
	}
}
