package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.HabitHomeViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 我的习惯: the habits the user joined, with sign-in state and alarms. The title button
 * switches the rows' delete mode, or adds a habit when there is none.
 */
public class HabitActivity extends BaseAppActivity {
	private HabitHomeViewModel viewModel;
	private boolean editing;

	public static void start(Context context) {
		Intent intent = new Intent(context, HabitActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewModel = new HabitHomeViewModel(this, this);
		viewModel.setTitleListener(new HabitTitleListener(this));
		setContentView(bindView(R.layout.uniq_home_lay, viewModel));
		setTitle(R.string.tag_my_habit);
		setTitleText(getString(R.string.btn_text_edit), 0, 0);
		viewModel.loadDetail();
	}

	@Override
	public boolean onMenuClick(boolean isLeft) {
		if (!isLeft) {
			if (viewModel.bItems.isEmpty()) {
				viewModel.addHabit();
			} else {
				editing = !editing;
				for (HabitHomeViewModel.ItemViewModel item : viewModel.bItems) {
					item.bIsEdit.set(editing);
				}
				setTitleText(getString(editing ? R.string.btn_text_confirm : R.string.btn_text_edit), 0, 0);
			}
			return true;
		}
		return super.onMenuClick(isLeft);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewModel.onDetailLoaded();
	}
}
