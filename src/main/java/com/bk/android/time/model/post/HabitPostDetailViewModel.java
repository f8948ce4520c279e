/*
 * Drives a post detail screen: a header shows the post with its comments, praise and follow state,
 * and a list below shows the author's other posts. The constructor registers this object as
 * listener on the post-list, praise, report, follow and history models, and every network callback
 * then reaches onRequestStart, onRequestEnd, onRequestResult or handleTaskError, which branch on
 * the request's checkKey. loadDetail starts the refreshes; their results come back through
 * onRequestResult, which calls reloadPost or updateHistory. The postInfo field and the header's
 * mDataSource are kept pointing at the same PostInfo, and pendingComment carries a comment from
 * long-click to the finished delete request.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.entity.PostDetail;
import com.bk.android.time.entity.PostDetailData;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.model.lightweight.MyPostModel;
import com.bk.android.time.model.lightweight.PraiseModel;
import com.bk.android.time.model.lightweight.ReportModel;
import com.bk.android.time.model.lightweight.ReportViewModel;
import com.bk.android.time.model.lightweight.UserFocusModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class HabitPostDetailViewModel extends PagingLoadViewModel implements
		HabitPostItemViewModel.IHabitParentViewModel, PostDetailInitViewModel.IPostDetailViewModel {
	/**
	 * Sends praise and cancel-praise requests for posts; its responses are recognised through the
	 * isKind4 and isKind5 key checks.
	 */
	private PraiseModel favoriteModel;
	private PostInfo postInfo;
	private PostCommentViewModel.PostCommentView commentView;
	/**
	 * Set only when the user long-clicks a comment they wrote; cleared once the delete response
	 * arrives, so removeComment knows which row to drop.
	 */
	private HabitPostItemViewModel.CommentViewModel pendingComment;
	private UserFocusModel relationModel;
	private MyPostModel historyModel;
	/**
	 * Package-private; supplies the post, its comment list and comment deletion, and the header's
	 * comment methods read and write its newest cached result.
	 */
	PostDetailListModel habitModel;
	private ReportModel reportModel;
	/**
	 * One card in the author's other-posts list, built from a PostInfo and its position in the
	 * history list.
	 */
	public class ItemViewModel {
		public final IntegerObservable bImgBg = new IntegerObservable();
		public final StringObservable bImgPath = new StringObservable();
		public final ObjectObservable bContent = new ObjectObservable();
		public final StringObservable bPraiseSize = new StringObservable();
		public final StringObservable bReplyNum = new StringObservable();
		public final StringObservable bReplyTime = new StringObservable();
		public final BooleanObservable bStatusVisibility = new BooleanObservable(true);
		public PostInfo mDataSource;
		public ItemViewModel(PostInfo source, int idx) {
			mDataSource = source;
			MixDataInfo imgData = null;
			String content = null;
			if (source != null) {
				// Walks the parsed content fragments, keeping the first fragment with non-empty
				// text and the first one with an image URL; later matches are ignored.
				ArrayList<MixDataInfo> infos = MixDataInfo.fromHtml(source.getContent());
				for (MixDataInfo info : infos) {
					if (info == null) continue;
					if (!TextUtils.isEmpty(info.getText()) && TextUtils.isEmpty(content)) {
						content = info.getText();
					}
					if (!TextUtils.isEmpty(info.getImgUrl()) && imgData == null) {
						imgData = info;
					}
				}
			}
			if (imgData != null) {
				bImgPath.set(imgData.getImgUrl());
			} else {
				bImgPath.set(null);
				// Without an image the card gets a background picked by position modulo 3, e.g.
				// idx 4 gives 1 and the second colour, while idx 0 and 3 both give the first.
				final int ctrl = idx % 3;
				int bg = Color.parseColor("#F6EEE3");
				if (ctrl == 1) bg = Color.parseColor("#FEF6C7");
				else if (ctrl == 2) bg = Color.parseColor("#FEF1FA");
				bImgBg.set(bg);
			}
			// content stays null when no fragment carries text, and that null is what gets passed
			// on.
			bContent.set(EmojiUtil.toEmojiEditable(content));
			bReplyNum.set(source.getCommentCount() + "");
			bReplyTime.set(DateUtil.formatRelativeTime(source.getCreateTimeMillis()));
			bPraiseSize.set(source.getPraiseSize() + "");
		}

	}
	/**
	 * The header row: the base item view model plus follow-button state, the raw post content and
	 * a flag for whether other posts exist.
	 */
	public class HeaderViewModel extends HabitPostItemViewModel {
		public final BooleanObservable bHasHistorys = new BooleanObservable(false);
		public final StringObservable bRelation = new StringObservable();
		public final IntegerObservable bRelationBg = new IntegerObservable();
		public final IntegerObservable bRelationTextColor = new IntegerObservable();
		public final IntegerObservable bBothFollowed = new IntegerObservable();
		public final BooleanObservable bRelationVisibility = new BooleanObservable(false);
		public final ClickCommand bRelationClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				// The follow button does not call requestRelation directly but passes it through
				// runDeferred on the outer view model.
				HabitPostDetailViewModel.this.runDeferred(new Runnable() {
					@Override
					public void run() {
						requestRelation();
					}
				});
			}
		};
		public final StringObservable bPostContent = new StringObservable();
		public final BooleanObservable bPostContentUrlEnabled = new BooleanObservable(
				false);

		public HeaderViewModel(Context context,
				HabitPostItemViewModel.IHabitParentViewModel parent, PostInfo source) {
			super(context, parent, source);
		}

		/**
		 * Hides the follow button on the user's own post, and also when RelationUtils has no style
		 * for the relation value; otherwise copies text, background, colour and flags from that
		 * style.
		 */
		private void updateRelation(PostInfo data) {
			if (UserData.getUserId().equals(data.getUid())) {
				bRelationVisibility.set(false);
			} else {
				bRelationVisibility.set(true);
				RelationUtils.RelationStyle relationStyle = RelationUtils
						.getFollowStyle(data.getUserRelation());
				if (relationStyle != null) {
					bRelation.set(relationStyle.text);
					bRelationBg.set(relationStyle.drawableRes);
					bRelationTextColor.set(relationStyle.colorValue);
					bBothFollowed.set(relationStyle.flags);
				} else {
					bRelationVisibility.set(false);
				}
			}
		}

		/**
		 * Inserts at index 0 both in the visible list and in the cached result's list, so the two
		 * keep the same order; removeComment depends on that shared indexing.
		 */
		public void addComment(PostCommentInfo comment) {
			bHasComment.set(true);
			bPostCommentItems.add(0, new CommentViewModel(comment));
			PostDetailData data = habitModel.getNewestResult();
			if(data != null){
				PostDetail postDetail = data.getData();
				if(postDetail != null){
					if(postDetail.getDataList() != null){
						postDetail.getDataList().add(0, comment);
					}
				}
			}
		}

		/**
		 * Removes only the first item equal to compareTo, then deletes the same index from the
		 * cached result list, so this relies on both lists still being aligned.
		 */
		public void removeComment(CommentViewModel compareTo){
			for (int i = 0; i < bPostCommentItems.size(); i++) {
				if(!bPostCommentItems.get(i).equals(compareTo)){
					continue;
				}
				bPostCommentItems.remove(i);
				bHasComment.set(!bPostCommentItems.isEmpty());
				PostDetailData data = habitModel.getNewestResult();
				if(data != null){
					PostDetail postDetail = data.getData();
					if(postDetail != null){
						if(postDetail.getDataList() != null){
							postDetail.getDataList().remove(i);
						}
					}
				}
				break;
			}
		}

		@Override
		protected void bindData() {
			super.bindData();
			updateRelation(mDataSource);
			// Content links are enabled only when the post's author is flagged as a special user.
			bPostContentUrlEnabled.set(mDataSource.isSpecialUser());
		}

		@Override
		protected int getItemViewType() {
			return 20;
		}

		@Override
		protected void fillPostContent() {
			bPostContent.set(mDataSource.getContent());
		}

		@Override
		protected ArrayList<PostCommentInfo> getCommentInfos() {
			// Comments come straight from the post-list model's items, not from a copy kept here.
			return habitModel.getItems();
		}

		@Override
		protected void onCommentClick(CommentViewModel commentViewModel) {
			// A null item sends null to the comment view; an item whose source is a
			// PostCommentInfo sends that comment; any other source type does nothing.
			if(commentViewModel == null){
				commentView.onCommentAdded(null);
			}else if(commentViewModel.mDataSource instanceof PostCommentInfo){
				commentView.onCommentAdded((PostCommentInfo) commentViewModel.mDataSource);
			}
		}

		@Override
		protected void onCommentLongClick(CommentViewModel commentViewModel) {
			// The user's own comment opens the delete confirmation and is remembered in
			// pendingComment; anyone else's opens the report dialog.
			if(commentViewModel.mDataSource.getUid().equals(UserData.getUserId())){
				pendingComment = commentViewModel;
				showDeleteCommentDialog(commentViewModel.mDataSource);
			}
			else{
				showError(commentViewModel.mDataSource);
			}
		}
	}

    /**
     * Builds a report dialog around the given post or comment and reportModel, then hands the
     * dialog back to the report view model so it can close it.
     */
    private void showError(Object report) {
        ReportViewModel reportViewModel = new ReportViewModel(report,
                reportModel);
        BaseDialogViewModel dialogViewModel = bindDialogViewModel(
                "REPORT_DIALOG", reportViewModel);
        reportViewModel.setDialog(dialogViewModel);

        dialogViewModel.show();
    }
    /**
     * Tapping a history card opens that post and closes this screen.
     */
    public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			ItemViewModel model = (ItemViewModel) adapterView.getItemAtPosition(position);
			if(model != null){
				Navigator.openPostContent(getContext(), model.mDataSource);
				finish();
			}
		}
	};
    /**
     * Created with a null source because the post is not known yet; the constructor assigns
     * mDataSource afterwards. getContext() already works here because field initialisers run after
     * the super constructor.
     */
    public final HeaderViewModel bHeaderViewModel = new HeaderViewModel(
			getContext(), this, null);
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<>(
			ItemViewModel.class);

	public HabitPostDetailViewModel(Context context, FragmentHost fragmentHost, PostCommentViewModel.PostCommentView commentView, PostDetailListModel habitModel) {
		super(context, fragmentHost);
		// habitModel must already hold a PostInfo at this point, since the history model below is
		// built from its uid and board id.
		this.postInfo = habitModel.getPostInfo();
		this.habitModel = habitModel;
		this.habitModel.addListener(this);
		favoriteModel = new PraiseModel();
		favoriteModel.addListener(this);
		reportModel = new ReportModel();
		reportModel.addListener(this);
		relationModel = new UserFocusModel();
		relationModel.addListener(this);
		historyModel = new MyPostModel("1", postInfo.getUid(), postInfo.getBoardId());
		historyModel.addListener(this);
		this.commentView = commentView;
		bHeaderViewModel.mDataSource = postInfo;
	}

	/**
	 * Re-reads the post from the post-list model, points the header at it, redraws the header and
	 * tells the comment view the post changed.
	 */
	private void reloadPost(){
		postInfo = habitModel.getPostInfo();
		bHeaderViewModel.mDataSource = postInfo;
		bHeaderViewModel.refreshData();
		commentView.onPostChanged(postInfo);
	}

	/**
	 * Relation 0 sends a follow request, 1 or 2 sends an unfollow, and any other value sends
	 * nothing; the local relation is updated only when the response arrives.
	 */
	final void requestRelation() {
		if (postInfo != null) {
			int myRelation = postInfo.getUserRelation();
			if (0 == myRelation) {
				relationModel.addFocus(postInfo.getUid());
			} else if (2 == myRelation || 1 == myRelation) {
				relationModel.delFocus(postInfo.getUid());
			}
		}

	}

	// Lists the author's other posts, skipping the current one and keeping only the last copy of repeats.
	private void updateHistory(){
		ArrayListObservable<ItemViewModel> items = new ArrayListObservable<>(ItemViewModel.class);
		ArrayList<PostInfo> infoList = historyModel.getItems();
		for (int i = 0; i < infoList.size(); i++) {
			PostInfo postInfo = infoList.get(i);
			if(!postInfo.getId().equals(this.postInfo.getId())){
				// Keeps a post only if no later entry has the same id. E.g. with ids [A, B, A] and
				// current post C, index 0 is dropped, B is kept at 1 and A at 2; the original
				// index i is passed on, so background colours follow history positions.
				for (int j = i+1; j < infoList.size(); j++) {
					PostInfo postInfoCache = infoList.get(j);
					if(postInfo.getId().equals(postInfoCache.getId())){
						postInfo = null;
						break;
					}
				}
			}
            else {
                postInfo = null;
            }
			if(postInfo != null){
				ItemViewModel item = new ItemViewModel(postInfo, i);
				if(item != null){
					items.add(item);
				}
			}
		}
		bItems.setAll(items);
		// Drives the header's visibility of the other-posts section.
		bHeaderViewModel.bHasHistorys.set(!bItems.isEmpty());
	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	protected boolean isLoadViewEnabled() {
		return false;
	}

	@Override
	public String getListType() {
		return "2";
	}

	@Override
	public BoardInfo getBoardInfo() {
		return null;
	}

	@Override
	public void onDetailLoaded() {
		habitModel.refreshAll();
	}

	@Override
	public void loadDetail() {
		if (habitModel.getPostInfo() != null) {
			reloadPost();
		}
		habitModel.refresh();
		historyModel.refresh();
	}

	@Override
	public void onSpinnerItemClick(int spinnerItem, PostInfo postInfo) {
		if(spinnerItem == 0){
			showError(postInfo);
		}
		else if(spinnerItem == 1){
			setPostInfo(postInfo);
		}
	}

	@Override
	public void addComment(PostCommentInfo postCommentInfo) {
		bHeaderViewModel.addComment(postCommentInfo);
	}

	@Override
	public void setPostInfo(PostInfo postInfo) {
		if(postInfo.getUid().equals(UserData.getUserId())){
			shareHabitPost(postInfo);
		}
		else{
			sharePostWithImage(postInfo);
		}
	}

	@Override
	public void onPraiseRequested(HabitPostItemViewModel viewModel) {
		if(viewModel.mDataSource.isPraised()){
			favoriteModel.cancelPraiseKind4(viewModel.mDataSource.getId());
		}else{
			favoriteModel.praiseKind4(viewModel.mDataSource.getId());
		}
	}

	@Override
	public boolean handleTaskError(Runnable taskRunnable, String checkKey, Object data) {
		boolean result = false;
		if (favoriteModel.isKind4Praise(checkKey)) {
			if("30001".equals(((BaseEntity)data).getResultCode())) {
                bHeaderViewModel.updatePraise(false, true);
			}else{
				ToastUtils.showShortResToast(getContext(), ResourceIds.praiseFailTip);
			}
			return false;
		}
		else if (favoriteModel.isKind4Cancel(checkKey)) {
			if("30001".equals(((BaseEntity)data).getResultCode())) {
                bHeaderViewModel.updatePraise(true, true);
			}else{
				ToastUtils.showShortResToast(getContext(), ResourceIds.cancelPraiseFailTip);
			}
			return false;
		}
		else if (reportModel.isPostReport(checkKey)
				|| reportModel.isCommentReport(checkKey)) {
			ToastUtils.showShortResToast(getContext(), R.string.tip_report_fail);
			return false;
		} else if (relationModel != null
				&& relationModel.isAddFocusResponse(checkKey)) {
			ToastUtils.showShortResToast(getContext(), R.string.relation_tip_follow_fail);
			result = true;
		} else if (relationModel != null
				&& relationModel.isDelFocusResponse(checkKey)) {
			ToastUtils.showShortResToast(getContext(), R.string.relation_tip_follow_un_fail);
			result = true;
		} else {
			result = super.handleTaskError(taskRunnable, checkKey, data);
		}
		return result;
	}

	@Override
	public boolean onRequestStart(String checkKey, int requestId) {
		boolean result = false;
		if (habitModel.isPendingDelete(checkKey) || reportModel.isPostReport(checkKey)) {
			showDefaultWaitingDialog();
			result = true;
		}
		else if (favoriteModel.isKind5Praise(checkKey)
				|| favoriteModel.isKind5Cancel(checkKey)
				|| favoriteModel.isKind4Praise(checkKey)
				|| favoriteModel.isKind4Cancel(checkKey)
				|| relationModel.isAddFocusResponse(checkKey)
				|| relationModel.isDelFocusResponse(checkKey)
				|| habitModel.isRequestKey(checkKey)
		) {
			result = false;
		}else {
			result = super.onRequestStart(checkKey, requestId);
		}
		return result;
	}

	@Override
	public boolean onRequestEnd(String checkKey, int requestId) {
		boolean result;
		if (habitModel.isPendingDelete(checkKey) || reportModel.isPostReport(checkKey)) {
			dismissWaitingDialog();
			result = true;
		}
		else if (favoriteModel.isKind5Praise(checkKey)
				|| favoriteModel.isKind5Cancel(checkKey)
				|| favoriteModel.isKind4Praise(checkKey)
				|| favoriteModel.isKind4Cancel(checkKey)
				|| relationModel.isAddFocusResponse(checkKey)
				|| relationModel.isDelFocusResponse(checkKey)
				|| habitModel.isRequestKey(checkKey)) {
			result = false;
		}else {
			result = super.onRequestEnd(checkKey, requestId);
		}
		return result;
	}

	@Override
	public boolean onRequestResult(String checkKey, Object data,
								   DataResult<?> singleResult) {
		boolean result;
		if (favoriteModel.isKind4Praise(checkKey)) {
            bHeaderViewModel.updatePraise(false, false);
            return false;
		}
		else if (favoriteModel.isKind4Cancel(checkKey)) {
            bHeaderViewModel.updatePraise(true, false);
            return false;
		}
		else if (habitModel.isRequestKey(checkKey)) {
			reloadPost();
            return super.onRequestResult(checkKey, data, singleResult);
        }
		else if (habitModel.isPendingDelete(checkKey)) {
			// A delete result with no pending comment removes nothing and only reaches the base
			// class.
			if(pendingComment != null){
				bHeaderViewModel.removeComment(pendingComment);
				pendingComment = null;
			}
            return super.onRequestResult(checkKey, data, singleResult);
		}
		else if (reportModel.isPostReport(checkKey)
				|| reportModel.isCommentReport(checkKey)) {
			ToastUtils.showShortResToast(getContext(), R.string.tip_report_success);
			return false;
		} else if (relationModel.isAddFocusResponse(checkKey)) {
			ToastUtils.showShortResToast(getContext(), R.string.relation_tip_follow_success);
			// A successful follow turns relation 1 into 2 and any other value into 1, e.g. 0
			// becomes 1, before the button is restyled.
			if (1 == postInfo.getUserRelation()) {
				postInfo.setUserRelation(2);
			} else {
				postInfo.setUserRelation(1);
			}
			bHeaderViewModel.updateRelation(postInfo);
			return true;
		} else if (relationModel.isDelFocusResponse(checkKey)) {
			ToastUtils.showShortResToast(getContext(), R.string.relation_tip_follow_un_success);
			// A successful unfollow always resets the relation to 0.
			postInfo.setUserRelation(0);
			bHeaderViewModel.updateRelation(postInfo);
			return true;
		}else if (historyModel.isRequestKey(checkKey)) {
			updateHistory();
			return true;
		} else{
			result = super.onRequestResult(checkKey, data, singleResult);
		}
		return result;
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return historyModel;
	}

	@Override
	public void refreshDetail() {
	}

	/**
	 * Confirming calls deleteComment on the post-list model and closes the dialog; the list is
	 * updated only when onRequestResult sees the delete key.
	 */
	public void showDeleteCommentDialog(final PostCommentInfo post) {
		final CommonDialogViewModel delDialogViewModel = (CommonDialogViewModel) bindDialogViewModel(
				"DELETE_DIALOG", null);
		delDialogViewModel
				.setOnBtnClickCallBack(new BaseDialogViewModel.OnBtnClickCallBack() {

					@Override
					public void onClick(View v, BaseDialogViewModel dialog) {
						habitModel.deleteComment(post);
						dialog.finish();
					}
				});
		delDialogViewModel.show();
	}

	/**
	 * Uses the board id as the share id, formats title and summary from the post's sequence and
	 * baby name, and builds the web URL from the post id.
	 */
	public void shareHabitPost(PostInfo postInfo){
		ShareEntity shareEntity = new ShareEntity();
		shareEntity.type = 9;
		shareEntity.id = postInfo.getBoardId();
		shareEntity.title = getString(R.string.habit_share_title, postInfo.getSequence(), postInfo.getBabyName());
		shareEntity.summary = getString(R.string.habit_share_content, postInfo.getSequence(), postInfo.getBabyName());
		shareEntity.webUrl = ShareEntity.buildPostUrl(postInfo.getId());
		ShareDialogViewModel dialogViewModel = new ShareDialogViewModel(
				getContext(), shareEntity);
		new WXShareDialog(getContext(), dialogViewModel);
		dialogViewModel.setCancelable(true);
		dialogViewModel.setCanceledOnTouchOutside(true);
		dialogViewModel.show();
	}

    /**
     * Uses the post id and title, the first text fragment as summary and the first image as the
     * only share image.
     */
    public void sharePostWithImage(final PostInfo postInfo){
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.type = 9;
        shareEntity.id = postInfo.getId();
        shareEntity.title = postInfo.getTitle();
        String imgPath = null, content = null;
        ArrayList<MixDataInfo> mixInfos = MixDataInfo.fromHtml(postInfo.getContent());
        for(MixDataInfo info : mixInfos){
            if(!TextUtils.isEmpty(info.getText()) && TextUtils.isEmpty(content)){
                content = info.getText();
            }
            if(!TextUtils.isEmpty(info.getImgUrl()) && imgPath == null){
                imgPath = info.getImgUrl();
            }
        }
        // The raw content is used only when parsing yields no fragments; if fragments exist but
        // none has text, the summary stays null.
        if(content == null && mixInfos.isEmpty()){
            content = postInfo.getContent();
        }
        if (!TextUtils.isEmpty(imgPath)) {
            shareEntity.imgUrls = new ArrayList<>();
            shareEntity.imgUrls.add(imgPath);
        }
        shareEntity.summary = content;
        shareEntity.webUrl = ShareEntity.buildPostUrl(postInfo.getId());
        ShareDialogViewModel dialogViewModel = new ShareDialogViewModel(
                getContext(), shareEntity);
        // getContext() must be a FragmentHost for this cast; the favorites view model's finish is
        // overridden to close the share dialog.
        new WXShareDialog(getContext(), dialogViewModel, new PostFavoritesViewModel(getContext(), (FragmentHost) getContext(), postInfo) {
            @Override
            public void finish() {
                dialogViewModel.finish();
            }
        });
        dialogViewModel.setCancelable(true);
        dialogViewModel.setCanceledOnTouchOutside(true);
        dialogViewModel.show();
    }

	@Override
	protected void refreshData() {
		super.refreshData();
		habitModel.refreshSilently();
	}
}
