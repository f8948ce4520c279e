/*
 * Fills the forum board header. On bindBoardInfo it sets the icon, the name, the post and
 * today-reply counts, and either a comma-joined moderator list or a no-moderator text, then builds
 * header items from the list model's pinned posts. Each header item opens its post and reports a
 * click. bItems marks the last item with bIsLast as items load. The topic command opens the
 * board's URL in a web page when the URL is not empty.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class ForumHeaderViewModel extends AbsHeaderViewModel{

	public final StringObservable bHeadUrl=new StringObservable();
	public final StringObservable bBoardName=new StringObservable();
	public final StringObservable bPostCount=new StringObservable();
	public final StringObservable bTodayReplyCount=new StringObservable();
	public final StringObservable bMaster=new StringObservable();
	public final BooleanObservable bTopVisibility=new BooleanObservable(); 
	public final ArrayListObservable<HeaderItemViewModel> bItems =new ArrayListObservable<ForumHeaderViewModel.HeaderItemViewModel>(HeaderItemViewModel.class){
		@Override
		public void onLoad(int startIndex) {
			super.onLoad(startIndex);
			// An item is flagged as last when its index equals size minus one; with three items,
			// index 2 gets true and indexes 0 and 1 get false.
			bItems.get(startIndex).bIsLast.set(startIndex==bItems.size()-1);
		}
	};
	
	public final ClickCommand bTopicDetialCommend = new ClickCommand() {
		@Override
		public void onClick(View view) {
			if (!TextUtils.isEmpty(boardInfo.getUrl())) {
				Navigator.openCommonWeb(getContext(),boardInfo.getUrl());
			}
		}
	};
	
	public ForumHeaderViewModel(Context context,
			FragmentHost fragmentHost,Integer headerType) {
		super(context, fragmentHost,headerType);
	}
	
	private HeaderItemViewModel createHeaderItem(PostInfo postInfo) {
		HeaderItemViewModel item=new HeaderItemViewModel();
		item.mDataSource=postInfo;
		item.bPostTitle.set(postInfo.getTitle());
		return item;
	}
	
	@Override
	public void bindBoardInfo(PostListModel listModel,BoardInfo boardInfo){
		
		// The base call stores boardInfo, so the this.boardInfo reads below see the new board.
		super.bindBoardInfo(listModel,boardInfo);
		bHeadUrl.set(this.boardInfo.getIcon());
		bBoardName.set(this.boardInfo.getName());
		bPostCount.set(getString3(R.string.post_subject, new Object[]{boardInfo.getPostCount()}));
		bBoardName.set(this.boardInfo.getName());
		bTodayReplyCount.set(getString3(R.string.post_reply_count, new Object[]{boardInfo.getReplyCount()}));
		// For moderators A, B and C the loop builds "A，B，C", putting the full-width comma only
		// between names.
		String master="";
		if (boardInfo.getMasterList()!=null) {
			for (int i = 0; i < boardInfo.getMasterList().size(); i++) {
				master=master+boardInfo.getMasterList().get(i).getName();
				if (i!=boardInfo.getMasterList().size()-1) {
					master=master+"，";
				}
			}
		}
		// A null list, an empty list, or names that are all empty fall back to the no-moderator
		// text.
		if (!TextUtils.isEmpty(master)) {
			bMaster.set(getString3(R.string.post_master, new Object[]{master}));
		}else {
			bMaster.set(getString(R.string.post_master_no));
		}
		ArrayList<PostInfo> posts = listModel.getPinnedPosts();
		// With no pinned posts, bItems and bTopVisibility keep their previous values.
		if (posts!=null&&posts.size()>0) {
			ArrayListObservable<HeaderItemViewModel> arrayListObservable=new ArrayListObservable<ForumHeaderViewModel.HeaderItemViewModel>(HeaderItemViewModel.class);
			for (int i=0;i<posts.size();i++) {
				arrayListObservable.add(createHeaderItem(posts.get(i)));
			}
			if (arrayListObservable.size()>0) {
				bTopVisibility.set(true);
			}else {
				bTopVisibility.set(false);
			}
			// setAll replaces all header items in one step.
			bItems.setAll(arrayListObservable);
		}
		
	}
    
	/**
	 * One pinned post shown in the header; a click opens the post and reports its title and board
	 * name.
	 */
	public class HeaderItemViewModel{
		
		public PostInfo mDataSource;
		
		public final StringObservable bPostTitle=new StringObservable();
		public final BooleanObservable bIsLast=new BooleanObservable(false);
		
		public final ClickCommand bClickCommand=new ClickCommand() {
			
			@Override
			public void onClick(View view) {
				Navigator.openPostContent(getContext(), mDataSource);
				EventReporter.trackClickPost(0, mDataSource.getTitle(), mDataSource.getBoardName());
			}
		};
	}
}
