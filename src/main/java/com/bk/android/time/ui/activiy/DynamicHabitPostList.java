/*
 * Habit post list view model that holds its activity and disables the load view when the data
 * model's id is "0", otherwise deferring to HabitPostListViewModel.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;

import com.bk.android.time.model.post.AbsHeaderViewModel;
import com.bk.android.time.model.post.HabitPostListViewModel;
import com.bk.android.time.ui.FragmentHost;

class DynamicHabitPostList extends HabitPostListViewModel{

	final DynamicHabitPostListActivity activity;
	
	DynamicHabitPostList(DynamicHabitPostListActivity activity,
						 Context context,
						 FragmentHost host, 
						 AbsHeaderViewModel vmHeader, 
						 boolean shouldProgressBarShowWithVm,
						 boolean shouldSearchBarShowWithVm,
						 boolean shouldLoadAndShowOnVmStarted) {
		// All constructor flags pass to the parent unchanged; this subclass only adds the activity
		// reference.
		super(context, host, vmHeader, shouldProgressBarShowWithVm, shouldSearchBarShowWithVm,
				shouldLoadAndShowOnVmStarted);
		this.activity = activity;
	}

	@Override
	protected boolean isLoadViewEnabled() {
		// An id of "0" disables the load view
		if (!dataModel.getId().equals("0")) {
			// For any id other than "0", the parent's rule decides.
			return super.isLoadViewEnabled();
		} else {
			return false;
		}
	}
}
