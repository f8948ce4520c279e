/*
 * Shows a board's ranking, chosen by the "type" extra; the screen finishes without a board. Type
 * "1" (champion) and type "2" (popularity) share a waterfall layout, and any other type, including
 * a missing one, shows the judge list. A RankViewModel bound to the chosen layout loads at once
 * and is signalled on destroy.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.model.lightweight.RankViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 排行榜 页面
 * 
 */
public class RankPopActivity extends BaseAppActivity {
	private RankViewModel viewModel;
	private BoardInfo boardInfo;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen.
	 */
	public static void start(Context context, BoardInfo boardInfo, String type) {
		Intent intent = new Intent(context, RankPopActivity.class);
		intent.putExtra("board_info", boardInfo);
		intent.putExtra("type", type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boardInfo = (BoardInfo) getIntent().getSerializableExtra("board_info");
		if (boardInfo == null) {
			finish();
			return;
		}
		String type = getIntent().getStringExtra("type");
		// The view model is built before the layout is chosen, because every branch binds the same
		// instance.
		viewModel = new RankViewModel(this, boardInfo, type, this);
		if ("1".equals(type)) {
			setTitle(R.string.grade_rank_champion);
			setContentView(bindView(R.layout.uniq_rank_pop_waterfall_lay, viewModel));
		} else if ("2".equals(type)) {
			setTitle(R.string.grade_rank_pop);
			setContentView(bindView(R.layout.uniq_rank_pop_waterfall_lay, viewModel));
		} else {
			setTitle(R.string.grade_rank_judge);
			setContentView(bindView(R.layout.uniq_rank_judge_list_lay, viewModel));
		}
		viewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view model is unset when onCreate finished early for a missing board.
		if (viewModel != null) {
			viewModel.onDetailLoaded();
		}
	}
}
