/*
 * Bindable header for a board's post list. The owning list model fills the board name, counts,
 * images, pinned-post rows and search-result text from its updateItems. Each click command reads
 * the owner's board at the moment of the click, so it always acts on the board most recently
 * loaded there.
 */
package com.bk.android.time.model.lightweight;

import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.ActivityNavigator;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

public class PostListViewModel$HeaderViewModel {
	final PostListViewModel owner;
	public PostListViewModel$HeaderViewModel(PostListViewModel owner){
		this.owner = owner;
	}
	public final StringObservable bBoardName = new StringObservable();
	public final StringObservable bPostCount = new StringObservable();
	public final StringObservable bTodayReplyCount = new StringObservable();
	public final StringObservable bHeadUrl = new StringObservable();
	public final StringObservable bTopicImgUrl = new StringObservable();
	public final BooleanObservable bTopVisibility = new BooleanObservable();
	public final StringObservable bSearchResult = new StringObservable();
	/**
	 * Replaced in one setAll call by the owner, and only when the loader returns at least one
	 * pinned post; otherwise the previous rows stay.
	 */
	public final ArrayListObservable<PostListViewModel$HeaderItemViewModel> bItems = new ArrayListObservable<PostListViewModel$HeaderItemViewModel>(PostListViewModel$HeaderItemViewModel.class);
	
	public final ClickCommand bTopicDetialCommend = new ClickCommand(){

		@Override
		public void onClick(View paramView) {
			// Opens topic detail only when the board's detail text is non-empty; otherwise the
			// click does nothing.
			if (!TextUtils.isEmpty(owner.mBoard.getTopicDetail())) {
				ActivityNavigator.openTopicDetail(owner.getContext(),
						owner.mBoard.getTopicDetail());
			}
		}

	};

	public final ClickCommand bRankChampionCommend = new ClickCommand() {

		@Override
		public void onClick(View paramView) {
			// The third argument picks the rank variant: this command passes "1", and the two
			// commands below pass "2" and "3" for the same board.
			ActivityNavigator.openRank(owner.getContext(), owner.mBoard, "1");
		}

	};

	public final ClickCommand bRankPopCommend = new ClickCommand() {

		@Override
		public void onClick(View paramView) {
			ActivityNavigator.openRank(owner.getContext(),
					owner.mBoard, "2");
			
		}
	};

	public final ClickCommand bRankJudgeCommend = new ClickCommand() {

		@Override
		public void onClick(View paramView) {
			ActivityNavigator.openRank(owner.getContext(),
					owner.mBoard, "3");
		}

	};
	
	/**
	 * 搜索
	 */
	public final ClickCommand bSearchActionCommend = new ClickCommand() {

		@Override
		public void onClick(View paramView) {
			ActivityNavigator.openSearch(owner.getContext(), owner.mBoard);
		}

	};

}
