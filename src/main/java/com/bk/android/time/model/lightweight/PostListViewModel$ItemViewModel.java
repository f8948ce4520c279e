/*
 * Row model for one post in the list. The owner's createItem fills the bound fields from a
 * PostInfo, and the commands open the author's home page, open the post, or rate it. Rating goes
 * through the owner's runChecked. It then shows a toast for a board in status 2, shares the post
 * when it is the user's own, or otherwise opens a grading dialog. That dialog's callback updates
 * the cached average and count locally, so the row refreshes without a reload.
 */
package com.bk.android.time.model.lightweight;

import android.graphics.Color;
import android.text.Html;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.R;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.ShareData;
import com.bk.android.time.util.LogUtils;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.common.GradeDialogViewModel;
import com.bk.android.time.model.common.GradeDialogViewModel$GradeListener;
import com.bk.android.time.ui.activiy.ActivityNavigator;
import com.bk.android.time.ui.common.GradeDialog;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.FloatObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

public class PostListViewModel$ItemViewModel {
	final PostListViewModel owner;
	public PostListViewModel$ItemViewModel(PostListViewModel owner){
		this.owner = owner;
	}
	
	/**
	 * Left null on the add-post entry row built by the owner; that row's clicks reach the owner's
	 * onItemClick, which checks bIsPostImg before touching this field.
	 */
	public PostInfo mDataSource;
	
	public final StringObservable bPostTitle = new StringObservable();
	public final ObjectObservable bPostAuthor = new ObjectObservable();
	public final StringObservable bPostAuthorHeadUrl = new StringObservable();

	public final StringObservable bReplyTime = new StringObservable();
	public final StringObservable bReplyNum = new StringObservable();

	public final StringObservable bPostContentImgUrl = new StringObservable();
	public final ObjectObservable bContentImgUrl = new ObjectObservable();

	public final BooleanObservable bPostEssenceVisibility = new BooleanObservable();
	public final BooleanObservable bPostHotVisibility = new BooleanObservable();
	public final BooleanObservable bPostHadImgVisibility = new BooleanObservable();
	
	public final BooleanObservable bIsNotUserRole = new BooleanObservable(false);
	public final StringObservable bRoleType = new StringObservable();
	public final IntegerObservable bRoleTypeBg = new IntegerObservable();
	
	//0: 显示，1：半透明，2：隐藏
	public final IntegerObservable bAddScoreState = new IntegerObservable(1);
	
	/**
	 * True only on the add-post entry row, which the owner routes to addPost instead of opening a
	 * post.
	 */
	public final BooleanObservable bIsPostImg = new BooleanObservable(false);
	
	public final StringObservable bBabyName = new StringObservable();
	public final StringObservable bBabyInfo = new StringObservable();
	public final ObjectObservable bPostContent = new ObjectObservable();
	public final StringObservable bPostRank = new StringObservable();
	public final FloatObservable bPostScore = new FloatObservable();
	public final ObjectObservable bScoreNums = new ObjectObservable();
	public final IntegerObservable bCircle = new IntegerObservable(Color
			.parseColor("#e9e9e9"));

	public final ClickCommand bUserInfoClickCommand = new ClickCommand() {

		@Override
		public void onClick(View paramView) {
			// Copies the author's name, head URL, type and id into a ShareData, which is what
			// openUserHome takes.
			ShareData shareData = new ShareData();
			shareData.setName(mDataSource.getAuthorName());
			shareData.setHeadUrl(mDataSource.getAuthorHeadUrl());
			shareData.setUserType(mDataSource.getUserType());
			shareData.setUserId(mDataSource.getUserId());
			//查看他人个人主页
			ActivityNavigator.openUserHome(owner.getContext(), shareData);
			
		}

	};

	public final ClickCommand bClickCommand = new ClickCommand() {

		@Override
		public void onClick(View paramView) {
				ActivityNavigator.openPost(owner.getContext(),
						mDataSource.getId());
				LogUtils.logPostView(0, mDataSource.getTitle(), mDataSource
						.getBoardName());
		}

	};

	public final ClickCommand bAddScoreCommand = new ClickCommand() {

		@Override
		public void onClick(View paramView) {
			Runnable action = new Runnable() {
				@Override
				public void run() {
					// Checked first, so a board in status 2 blocks rating even for the user's own
					// post.
					if (owner.mBoard != null
							&& 2 == owner.mBoard.getStatus()) {
						ToastUtils.show(owner.getContext(),
								R.string.end_of_time);
					} else if(mDataSource.getUserId().equals(UserData.getUserId())){
						//如果是自己的帖子，分享给好友
						owner.share(mDataSource.getId());
					} else{
						GradeDialogViewModel dialogViewModel = new GradeDialogViewModel(
								owner.getContext(), mDataSource.getId());
						dialogViewModel
								.setGradeListener(new GradeDialogViewModel$GradeListener() {

									@Override
									public void onGrade(int score) {
										
										bAddScoreState.set(0);
										// Rebuilds the rating sum from the old average times the
										// old count plus the new score; e.g. average 4.0 over 3
										// ratings plus a 5 gives 17.
										float score_real = mDataSource.getScore()*mDataSource.getScoreCount() + score;
										mDataSource.setMyScore(score);
										// The count must rise before the division below, so the
										// example's 17 is divided by 4, giving 4.25.
										mDataSource.setScoreCount(mDataSource.getScoreCount() + 1);
										mDataSource.setScore(score_real/(mDataSource.getScoreCount()));
										
										// Truncates to one decimal rather than rounding: 4.25
										// becomes (int)42.5 = 42, then 4.2.
										bPostScore.set((int)(mDataSource.getScore()*10)/(float)10);
										bScoreNums.set(Html.fromHtml(PostListViewModel.formatString(R.string.ji_fen, mDataSource.getScoreCount())));
									}
								});
						GradeDialog dialog = new GradeDialog(
								owner.getContext(), dialogViewModel);
						dialogViewModel.setCancelable(true);
						dialogViewModel.setCanceledOnTouchOutside(true);
						dialogViewModel.show();
					}
				}
			};
			owner.runChecked(action);
		
		}

	};
}
