/*
 * Turns each post in the image post list into a habit row, and adds joining the board, praising,
 * reporting, commenting and sharing. The praise, join and report controllers report back through
 * the same callbacks as the list's data model. handleTaskError, isRetryable, onRequestStart,
 * onRequestResult and onRequestEnd each check the data key against these controllers in turn and
 * pass unmatched keys to the superclass. currentHabitItem keeps the row whose praise request is
 * pending, and currentCommentItem keeps the row that last opened the comment view. habitChanged,
 * the join state and the flags together decide whether the join banner shows after rows are built.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.model.lightweight.BannerJoinModel;
import com.bk.android.time.model.lightweight.PraiseModel;
import com.bk.android.time.model.lightweight.ReportModel;
import com.bk.android.time.model.lightweight.ReportViewModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * Used to manage the habit post list
 */
public class HabitPostListViewModel extends ImgPostListViewModel implements HabitPostItemViewModel.IHabitParentViewModel {
	
	/**
	 * Set in buildPostItems from the board and the flags, and cleared once a join request
	 * succeeds.
	 */
	public final BooleanObservable bUnJoinHabitVisibility = new BooleanObservable(false);
	public final StringObservable bHabitName = new StringObservable();
	public final StringObservable bHabitDesc = new StringObservable();
	public final StringObservable bIconUrl = new StringObservable();
	/**
	 * Sends a join request for the current board and does nothing before a board is set; the
	 * outcome comes back under the join key.
	 */
	public final ClickCommand bJoinHabitCommand = new ClickCommand() {
		
		@Override
		public void onClick(View param) {
			if(board != null)
				actionController.requestBannerJoin(board.getId());
		}
	};

	/**
	 * Sends praise and cancel-praise requests; joining goes through actionController instead.
	 */
	private PraiseModel joinController = new PraiseModel();
	
	/**
	 * Holds the row of the pending praise or cancel and is cleared when its result or error is
	 * handled; a second request made before then replaces it.
	 */
	private HabitPostItemViewModel currentHabitItem;
	/**
	 * Set by a row's comment click, so onCommentAdded can put the new comment into that row.
	 */
	private HabitPostListItemViewModel currentCommentItem;
	private PostCommentViewModel.PostCommentView commentView;
	
	BannerJoinModel actionController;
	private ReportModel reportController;
	
	/**
	 * Once true, buildPostItems stops calling refreshHeaderAsJoined and keeps the join banner
	 * hidden.
	 */
	protected boolean needsHeaderRefresh;
	protected boolean isHabitHeaderHidden;

	
	/**
	 * Keeps the habit header shown.
	 */
	public HabitPostListViewModel(Context context, FragmentHost host, AbsHeaderViewModel headerViewModel, boolean noAutoLoad, boolean needsHeaderRefresh) {
		this(context, host, headerViewModel, noAutoLoad, needsHeaderRefresh, false);
	}
	
	/**
	 * This model is registered on all three controllers, so their request events arrive in the
	 * overridden callbacks below.
	 */
	public HabitPostListViewModel(Context context, FragmentHost host, AbsHeaderViewModel headerViewModel, boolean noAutoLoad, boolean needsHeaderRefresh, boolean isHabitHeaderHidden) {
		super(context, host, headerViewModel, noAutoLoad);
		
		joinController.addCallback(this);
		
		actionController = new BannerJoinModel();
		actionController.addCallback(this);
		
		reportController = new ReportModel();
		reportController.addCallback(this);
		
		this.needsHeaderRefresh = needsHeaderRefresh;
		this.isHabitHeaderHidden = isHabitHeaderHidden;
	}
	
	/**
	 * Setting the flag first makes later builds skip this call; a habit header is also told to
	 * show the user's own signed posts.
	 */
	private void refreshHeaderAsJoined() {
		needsHeaderRefresh = true;
		if(bHeaderViewModel instanceof HabitHeaderViewModel) {
			((HabitHeaderViewModel) bHeaderViewModel).showSelfSigns();
		}
	}
	
	
	/**
	 * The report view model is given its dialog so it can close the dialog it lives in.
	 */
	private void showError(Object params) {
		ReportViewModel viewModel = new ReportViewModel(params, reportController);
		BaseDialogViewModel dialogModel = bindDialogViewModel("REPORT_DIALOG", viewModel);
		viewModel.setDialog(dialogModel);
		
		dialogModel.show();
	}
	
	/**
	 * Position 0 reports the post and 1 shares it; any other position does nothing.
	 */
	@Override
	public void onSpinnerItemClick(int position, PostInfo mDataSource) {
		if(position == 0) {
			showError(mDataSource);
		} else if(position == 1) {
			setPostInfo(mDataSource);
		}
	}
	
	@Override
	protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast requires every non-null item to be a habit row; a null item goes to the
		// superclass handling.
		HabitPostItemViewModel viewModel = (HabitPostItemViewModel) parent.getItemAtPosition(position);
		if(viewModel != null){
			Navigator.openPostContent(getContext(), viewModel.mDataSource);
		} else {
			super.onItemClick(parent, view, position, id);
		}
	}
	
	@Override
	public void onCommentAdded(PostCommentInfo comment){
		super.onCommentAdded(comment);
		
		// The comment is also put at the top of the row that opened the comment view, if there is
		// one.
		if(currentCommentItem != null) {
			currentCommentItem.addComment(comment);
		}
		
	}	
    
    @Override
    public void setPostInfo(PostInfo info) {
    	// A post by the signed-in user is shared as a habit check-in; any other post is shared as
    	// a normal post with a favorites option.
    	if(info.getUid().equals(UserData.getUserId())) {
			shareHabitPost(info);
		} else {
			sharePost(info);
		}
    }
    
    @Override
    public void onPraiseRequested(HabitPostItemViewModel viewModel) {
    	
    	// The row is remembered so the result callbacks can update its praise state; an already
    	// praised post sends a cancel instead.
    	currentHabitItem = viewModel;
    	
    	if(viewModel.mDataSource.isPraised()) {
    		joinController.cancelPraiseKind4(viewModel.mDataSource.getId());
    	} else {
    		joinController.praiseKind4(viewModel.mDataSource.getId());
    	}
    }
    
    public void setCommentView(PostCommentViewModel.PostCommentView view) {
    	commentView = view; 
    }
    
	@Override
	public void setDataModel(PostListModel loadedModel, BoardInfo mBoard) {
		super.setDataModel(loadedModel, mBoard);
		// Tells the add-post listener onFollowChanged(false) each time a model is set.
		if(addPostListener != null) {
			addPostListener.onFollowChanged(false);
		}
	}
	

	
	/**
	 * After the superclass fills results, each signed post held by a habit header is added at
	 * index 0 if its id is not empty and not already in the list. For example, signed posts [A, B]
	 * and results [C] give [B, A, C], so the later signed post ends up first.
	 */
	@Override
	protected void buildPostItems(ArrayList<PostItemViewModel> results) {
		super.buildPostItems(results);
		if (bHeaderViewModel instanceof HabitHeaderViewModel) {
			for (PostInfo info : ((HabitHeaderViewModel) bHeaderViewModel).getSignedPosts()) {
				if (!TextUtils.isEmpty(info.getId())) {
					boolean contains = false;
					for (PostItemViewModel model : results) {
						if (model.mDataSource.getId().equals(info.getId())) {
							contains = true;
							break;
						}
					}
					if(!contains) {
						PostItemViewModel items = createHabitItem(info);
						if (items != null) {
							items.refreshData();
							results.add(0, items);
						}
					}
				}
			}
		}
		// Only the first build with a joined board gets here, because refreshHeaderAsJoined sets
		// needsHeaderRefresh.
		if (board.isJoined() && !needsHeaderRefresh) {
			refreshHeaderAsJoined();
		}
		
		// The banner shows only if the header isn't hidden, no list request status has been seen
		// since the last request ended, the board isn't joined, no header refresh is pending, and
		// noAutoLoad is false.
		bUnJoinHabitVisibility.set(!isHabitHeaderHidden && !habitChanged && !board.isJoined() && !needsHeaderRefresh && !noAutoLoad);
		bIconUrl.set(board.getIcon());
		bHabitName.set(board.getName());
		bHabitDesc.set(getString(R.string.habit_join_count, board.getJoinCount()));
	}

	@Override
	public boolean handleTaskError(Runnable runnable, String dataKey,
			Object errorResult) {
		// Only keys that no controller matches reach the superclass, and only that path can return
		// true.
		boolean rlt = false;
		if (joinController.isKind4Praise(dataKey)) {
			if(currentHabitItem != null) {
				// For praise keys errorResult must be a BaseEntity, or this cast throws. Code
				// "30001" calls updatePraise with true as its second argument; any other code
				// shows a toast.
				BaseEntity result = (BaseEntity) errorResult;
				if("30001".equals(result.getResultCode())) {
					currentHabitItem.updatePraise(false, true);
				} else {
					ToastUtils.showShortResToast(getContext(), ResourceIds.praiseFailTip);
				}
				// Cleared in either case, so a late callback cannot change this row again.
				currentHabitItem = null;
			}
		} else if(joinController.isKind4Cancel(dataKey)) {
			if(currentHabitItem != null) {
				BaseEntity result = (BaseEntity) errorResult;
				if("30001".equals(result.getResultCode())) {
					currentHabitItem.updatePraise(true, true);
				} else {
					ToastUtils.showShortResToast(getContext(), ResourceIds.cancelPraiseFailTip);
				}
				currentHabitItem = null;
			}
		} else if (reportController.isPostReport(dataKey) || reportController.isCommentReport(dataKey)) {
			ToastUtils.showShortResToast(getContext(), R.string.tip_report_fail);
		} else if (actionController.isJoinResponse(dataKey)) {
			ToastUtils.showShortResToast(getContext(), ResourceIds.joinFailTip);
		} else {
			rlt = super.handleTaskError(runnable, dataKey, errorResult);
		}
		return rlt;
	}
	

	@Override
	protected boolean isRetryable(String dataKey) {
		// Praise, cancel and join requests are never retried; other keys follow the superclass
		// rule.
		return (!joinController.isKind4Praise(dataKey)
				&& !joinController.isKind4Cancel(dataKey))
				&& (!actionController.isJoinResponse(dataKey))
				&& super.isRetryable(dataKey);
	}

	@Override
	public boolean onRequestStart(String dataKey, int reqAction) {
		boolean rlt = false;
		// Praise and cancel start without a dialog. Join and post report show the waiting dialog,
		// and a comment report key goes to the superclass.
		if (joinController.isKind4Praise(dataKey)
				|| joinController.isKind4Cancel(dataKey)) {
		}  else if (actionController
				.isJoinResponse(dataKey) || reportController.isPostReport(dataKey)) {
			showDefaultWaitingDialog();
		} else {
			rlt = super.onRequestStart(dataKey, reqAction);
		}
		return rlt;
	}

	@Override
	public boolean onRequestResult(String dataKey, Object responseKey,
			DataResult<?> dataResult) {
		boolean rlt = false;
		// On success a praise calls updatePraise(false, false) and a cancel calls
		// updatePraise(true, false), then the pending row is dropped.
		if (joinController.isKind4Praise(dataKey)) {
			if(currentHabitItem != null) {
				currentHabitItem.updatePraise(false, false);
				currentHabitItem = null;
			}
		} else if(joinController.isKind4Cancel(dataKey)) {
			if(currentHabitItem != null) {
				currentHabitItem.updatePraise(true, false);
				currentHabitItem = null;
			}
		} else if (actionController.isJoinResponse(dataKey)) {
			// After a join the banner is hidden, the list is reloaded and the header shows the
			// user's own signed posts.
			bUnJoinHabitVisibility.set(false);
			dataModel.refresh();
			refreshHeaderAsJoined();
		} else if (reportController.isPostReport(dataKey) || reportController.isCommentReport(dataKey)){
			ToastUtils.showShortResToast(getContext(), R.string.tip_report_success);
		} else {
			rlt = super.onRequestResult(dataKey, responseKey, dataResult);
		}
		return rlt;
	}

	/**
	 * createImgItem and createPostItem both come here, so every row is a
	 * HabitPostListItemViewModel and subclasses override just this method.
	 */
	protected HabitPostItemViewModel createHabitItem(PostInfo item) {
		return new HabitPostListItemViewModel(getContext(), this, item);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected ArrayListObservable<? extends PostItemViewModel> createItemsObservable() {
		// Raw type, so the list's element class can be the habit item class.
		return new ArrayListObservable(HabitPostItemViewModel.class);
	}

	@Override
	public boolean onRequestEnd(String dataKey, int caller) {
		boolean rlt = false;
		// Mirrors onRequestStart: the keys that opened the waiting dialog close it here.
		if (joinController.isKind4Praise(dataKey) || joinController.isKind4Cancel(dataKey)) {
		}  else if (actionController.isJoinResponse(dataKey) || reportController.isPostReport(dataKey)) {
			dismissWaitingDialog();
		} else {
			// The end of a list request clears habitChanged, which allows the join banner again on
			// the next build.
			if (dataModel.isRequestKey(dataKey)) {
				habitChanged = false;
			}
			rlt = super.onRequestEnd(dataKey, caller);
		}
		return rlt;
	}
	
	public void shareHabitPost(PostInfo dataSource) {
		// The share link uses the post id, the entity id is the board id, and the title and
		// summary are built from the post's sequence and baby name.
		ShareEntity mShareEntity = new ShareEntity();
		mShareEntity.type = 9;
		mShareEntity.id = dataSource.getBoardId();
		String title=getString(R.string.habit_share_title, dataSource.getSequence(),dataSource.getBabyName());
		String sum=getString(R.string.habit_share_content, dataSource.getSequence(),dataSource.getBabyName());
		mShareEntity.title = title;
		mShareEntity.summary = sum;
		mShareEntity.webUrl = ShareEntity.buildPostUrl(dataSource.getId());
		ShareDialogViewModel dialogViewModel = new ShareDialogViewModel(getContext(), mShareEntity);
		WXShareDialog dialog = new WXShareDialog(getContext(), dialogViewModel);
		dialogViewModel.setCancelable(true);
		dialogViewModel.setCanceledOnTouchOutside(true);
		dialogViewModel.show();
	}
	
	/**
	 * True from the first status event of a list request until that request ends.
	 */
	private boolean habitChanged;
	@Override
	public boolean onRequestStatus(String dataKey, int status) {
		if(dataModel.isRequestKey(dataKey)) {
			habitChanged = true;
		}
		return super.onRequestStatus(dataKey, status);
	}
	
	/**
	 * The summary is the first non-empty text segment of the HTML content, and the image is the
	 * first non-empty image URL. For example, segments [image u1, text "hi", image u2] give the
	 * summary "hi" and imgUrls [u1].
	 */
	public void sharePost(PostInfo dataSource) {
		ShareEntity mShareEntity = new ShareEntity();
		mShareEntity.type = 9;
		mShareEntity.id = dataSource.getId();
		mShareEntity.title = dataSource.getTitle();

		ArrayList<MixDataInfo> items = MixDataInfo.fromHtml(dataSource.getContent());
		
		String text = null;
		String imgUrl = null;
		
		for (MixDataInfo item : items) {
			if (!TextUtils.isEmpty(item.getText()) && TextUtils.isEmpty(text)) {
				text = item.getText();
			}

			if (!TextUtils.isEmpty(item.getImgUrl()) && imgUrl == null){ 
				imgUrl = item.getImgUrl();
			}
		}

		// Raw content is used only when parsing gives no segments; segments without any text leave
		// the summary null.
		if (text == null && items.isEmpty()) {
			text = dataSource.getContent();
		}

		// imgUrls is left unset when no image is found.
		if (!TextUtils.isEmpty(imgUrl)) {
			mShareEntity.imgUrls = new ArrayList<String>();
			mShareEntity.imgUrls.add(imgUrl);
		}

		mShareEntity.summary = text;
		mShareEntity.webUrl = ShareEntity.buildPostUrl(dataSource.getId());
		final ShareDialogViewModel dialogViewModel = new ShareDialogViewModel(getContext(), mShareEntity);
		
		// This cast needs the context to be a FragmentHost; when the favorites model finishes, it
		// closes the share dialog.
		PostFavoritesViewModel mFavoritesViewModel = new PostFavoritesViewModel(getContext(), (FragmentHost) getContext(), dataSource){
			
			@Override
			public void finish() {
				dialogViewModel.finish();
			}
		};
		
		WXShareDialog dialog = new WXShareDialog(getContext(), dialogViewModel, mFavoritesViewModel);
		dialogViewModel.setCancelable(true);
		dialogViewModel.setCanceledOnTouchOutside(true);
		dialogViewModel.show();
	}

	@Override
	protected ImgPostItemViewModel createImgItem(PostInfo item) {
		return createHabitItem(item);
	}

	@Override
	protected PostItemViewModel createPostItem(PostInfo item) {
		return createHabitItem(item);
	}
	
	/**
	 * An inner class, so its rows can set currentCommentItem and reach commentView.
	 */
	public class HabitPostListItemViewModel extends HabitPostItemViewModel {

		public HabitPostListItemViewModel(Context context, IHabitParentViewModel viewModel, PostInfo mDataSource) {
			super(context, viewModel, mDataSource);
		}
		
		/**
		 * add comment to post by user
		 * @param comment
		 */
		public void addComment(PostCommentInfo comment) {

			// The new comment goes first in the shown comments and in the post's comment list,
			// which is created when it is null.
			bHasComment.set(true);
			bPostCommentItems.add(0, new CommentViewModel(comment));

			ArrayList<PostCommentInfo> commentInfos = mDataSource.getCommentList();
			if (commentInfos == null) {
				commentInfos = new ArrayList<PostCommentInfo>();
				mDataSource.setCommentList(commentInfos);
			}
			commentInfos.add(0, comment);
		}
		
		
		@Override
		protected void onCommentClick(CommentViewModel viewModel) {
			// Does nothing until a comment view is set. A click without a comment passes null; a
			// click on a comment passes it only if its data is a PostCommentInfo.
			if(commentView != null) {
				currentCommentItem = this;
				
				commentView.onPostChanged(mDataSource);
				if(viewModel == null) {
					commentView.onCommentAdded(null);
				} else {
					if(viewModel.mDataSource instanceof PostCommentInfo) {
						commentView.onCommentAdded((PostCommentInfo)viewModel.mDataSource);
					}
				}
			}
		}
	}
}
