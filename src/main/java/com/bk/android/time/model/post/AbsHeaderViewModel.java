/*
 * Base view model for a board header. It holds the board and the header type, reports that it has
 * no network, and offers a search command that opens post search for the bound board.
 * bindBoardInfo stores the board and picks the search hint by board type.
 */
package com.bk.android.time.model.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;

import gueei.binding.observables.StringObservable;

public class AbsHeaderViewModel extends BaseNetDataViewModel {

	public final StringObservable bSearhTip=new StringObservable();
	protected BoardInfo boardInfo;
	protected Integer headerType;
	
	public final ClickCommand bSearchActionCommend = new ClickCommand() {
		@Override
		public void onClick(View view) {
			// boardInfo stays null until setBoardInfo or bindBoardInfo runs.
			Navigator.openPostSearch(getContext(),boardInfo);
		}
	};
	
	public AbsHeaderViewModel(Context context,
			FragmentHost fragmentHost,Integer headerType) {
		super(context, fragmentHost);
		this.headerType=headerType;
	}
	
	@Override
	protected boolean hasNetwork() {
		return false;
	}
	
	public void onPause() {
		
	}
	
	public void onActivityResult(Activity arg0, int arg1, int arg2, Intent arg3) {
		
	}

	@Override
	public void loadDetail() {
		
	}
	
	public final void setBoardInfo(BoardInfo boardInfo) {
		this.boardInfo=boardInfo;
	}
	
	@Override
	public void onDetailLoaded() {
		
	}
	
	public void bindBoardInfo(PostListModel listModel,BoardInfo boardInfo){
		setBoardInfo(boardInfo);
		// Boards of type "3" get the grade hint; any other type, including null, gets the forum
		// hint.
		if (("3").equals(this.boardInfo.getType())) {
			bSearhTip.set(getString(R.string.grade_search_tip));
		} else {
			bSearhTip.set(getString(R.string.forum_search_tip));
		}
	} 
	
	public int getHeaderType(){
		// Unboxes headerType, so a null type given to the constructor throws here.
		return headerType;
	}
	
}
