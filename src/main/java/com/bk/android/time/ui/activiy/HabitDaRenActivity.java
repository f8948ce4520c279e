package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.HabitDaRenViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 习惯达人: the ranking of one habit's users.
 */
public class HabitDaRenActivity extends BaseAppActivity {
	private HabitDaRenViewModel viewModel;

	public static void start(Context context, String boardId) {
		Intent intent = new Intent(context, HabitDaRenActivity.class);
		intent.putExtra("extra_name_board_id", boardId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewModel = new HabitDaRenViewModel(this, getIntent().getStringExtra("extra_name_board_id"), this);
		setContentView(bindView(R.layout.uniq_habit_daren_lay, viewModel));
		setTitle(R.string.tag_habit_daren);
		viewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewModel.onDetailLoaded();
	}
}
