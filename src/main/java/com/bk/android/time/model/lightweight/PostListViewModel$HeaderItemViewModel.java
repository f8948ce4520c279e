/*
 * Row model for one pinned post in the list header. The owner's createHeaderItem sets the data
 * source and title, and a click opens that post in the owner's context and logs the view with its
 * title and board name.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.util.LogUtils;
import com.bk.android.time.ui.activiy.ActivityNavigator;

import gueei.binding.observables.StringObservable;

public class PostListViewModel$HeaderItemViewModel {
	final PostListViewModel owner;
	public PostListViewModel$HeaderItemViewModel(PostListViewModel owner){
		this.owner = owner;
	}
	/**
	 * Must be set before the click command fires, because onClick reads it directly.
	 */
	public PostInfo mDataSource;
	public final StringObservable bPostTitle = new StringObservable();
	public final ClickCommand bClickCommand = new ClickCommand(){

		@Override
		public void onClick(View paramView) {
			ActivityNavigator.openPost(owner.getContext(), mDataSource.getId());
			LogUtils.logPostView(0, mDataSource.getTitle(), mDataSource.getBoardName());
		}
		
	};
}
