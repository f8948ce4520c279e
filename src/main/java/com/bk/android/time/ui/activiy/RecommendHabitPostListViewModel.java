/*
 * Recommended habit post list view model: it turns off the load view for the board whose id is "0"
 * and leaves every other board to the parent class.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;

import com.bk.android.time.model.post.AbsHeaderViewModel;
import com.bk.android.time.model.post.HabitPostListViewModel;
import com.bk.android.time.ui.FragmentHost;

class RecommendHabitPostListViewModel extends HabitPostListViewModel {

	final RecommendHabitPostListActivity activity;

	RecommendHabitPostListViewModel(RecommendHabitPostListActivity activity,
			Context context, FragmentHost host, AbsHeaderViewModel headerModel,
			boolean isBatch, boolean isStick, boolean isShowOrder) {
		super(context, host, headerModel, isBatch, isStick, isShowOrder);
		this.activity = activity;
	}

	@Override
	protected boolean isLoadViewEnabled() {
		// board and its id must be non-null here, since equals is called on the id.
		if (!board.getId().equals("0")) {
			return super.isLoadViewEnabled();
		} else {
			return false;
		}
	}

}
