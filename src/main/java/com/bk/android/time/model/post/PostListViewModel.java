/*
 * Drives a paged list of posts for one board. setDataModel attaches a PostListModel and a board,
 * and loadDetail starts the first fetch and an ad load. Each result from either the data model or
 * the ad model rebuilds the whole item list in buildPostItems and swaps it into bItems. Items are
 * PostItemViewModel instances: each either wraps a PostInfo or, for an ad, holds only bADInfo and
 * no data source. setDataModel must run before loading, building or sharing, because dataModel and
 * board are used there without null checks.
 */
package com.bk.android.time.model.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.model.lightweight.GdtAdModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EventReporter;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.IntegerObservable;

import java.util.ArrayList;

/**
 * 帖子列表
 */
public class PostListViewModel extends PagingLoadViewModel implements
		PostItemViewModel.IParentViewModel {
	public static final String REPORT_DIALOG = "REPORT_DIALOG";
	protected BoardInfo board;
	protected boolean hasPermission;
	public final IntegerObservable bHeaderTemplate = new IntegerObservable();
	/**
	 * Built by the overridable createItemsObservable while fields are initialised, so a subclass
	 * override runs before that subclass's own fields are set.
	 */
	public final ArrayListObservable<PostItemViewModel> bItems = (ArrayListObservable<PostItemViewModel>) createItemsObservable();
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PostListViewModel.this.onItemClick(parent, view, position, id);
		}
	};
	protected boolean showAddPost;
	public final AbsHeaderViewModel bHeaderViewModel;
	protected OnAddPostActionListener addPostListener;
	protected boolean noAutoLoad;
	protected PostListModel dataModel;
	/**
	 * Its callbacks also reach onRequestResult through matchesKey, and its ads are placed among
	 * the posts in buildPostItems.
	 */
	private GdtAdModel adManager;

	public PostListViewModel(Context context, FragmentHost fragmengHost,
			AbsHeaderViewModel headerViewModel, boolean notLoadDataWhenHasNot) {
		super(context, fragmengHost);
		bHeaderTemplate.set(headerViewModel.getHeaderType());
		bHeaderViewModel = headerViewModel;
		// When true, loadDetail starts no fetch even if the list is empty.
		noAutoLoad = notLoadDataWhenHasNot;

		adManager = new GdtAdModel("YOUR_AD_POS_ID");
		adManager.addCallback(this);
	}

	@Override
	protected boolean isLoadViewEnabled() {
		return bItems.isEmpty();
	}

	@Override
	public BoardInfo getBoardInfo() {
		return board;
	}

	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		bHeaderViewModel.onActivityResult(activity, requestCode, resultCode,
				data);
	}

	protected void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Post items carry a data source; items built by createAdItem have none and hold the ad in
		// bADInfo, so the two branches below tell them apart.
		PostItemViewModel itemViewModel = (PostItemViewModel) parent
				.getItemAtPosition(position);
		if (itemViewModel != null) {
			if (itemViewModel.mDataSource != null) {
				// Needs board to be set; the board's master list is copied onto the post before
				// its content screen opens.
				itemViewModel.mDataSource
						.setBoardMasterList(board.getMasterList());
				Navigator.openPostContent(getContext(),
						itemViewModel.mDataSource);
				EventReporter.trackClickPost(0,
						itemViewModel.mDataSource.getTitle(),
						itemViewModel.mDataSource.getBoardName());
				if (2 == itemViewModel.mDataSource
						.getUserRole()) {
					EventReporter.trackClubPostClick(1,
							itemViewModel.mDataSource.getTitle());
				}
			} else if (itemViewModel.bADInfo.get() instanceof GdtAdModel.AdItem) {
				((GdtAdModel.AdItem) itemViewModel.bADInfo.get())
						.onClicked(view);
			}
		}
	}

	public void onCommentClick(PostCommentInfo commentInfo) {

	}

	@Override
	public void setPostInfo(PostInfo info) {
		// Builds a share entity for the current board, with a link made from the given post's id,
		// and shows it in a cancelable WXShareDialog; board must be non-null here.
		ShareEntity sInfo = new ShareEntity();
		sInfo.type = 10;
		sInfo.id = board.getId();
		sInfo.title = "【" + board.getName() + "】" + "宝宝助手全新活动来袭，快来参与吧！";
		sInfo.summary = getString3(R.string.grade_share_content, board.getName());

		sInfo.webUrl = ShareEntity.buildBannerPostUrl(info.getId());
		ShareDialogViewModel shareDialogViewModel = new ShareDialogViewModel(
				getContext(), sInfo);
		new WXShareDialog(getContext(), shareDialogViewModel);
		shareDialogViewModel.setCancelable(true);
		shareDialogViewModel.setCanceledOnTouchOutside(true);
		shareDialogViewModel.show();
	}

	/**
	 * 在列表里回复了帖子
	 */
	public void onCommentAdded(PostCommentInfo comment) {
	}

	public void setAddPostListener(OnAddPostActionListener l) {
		addPostListener = l;
	}

	public void setDataModel(PostListModel model, BoardInfo board) {
		// Paging and old items are cleared before the new model is attached, so its results start
		// from an empty list.
		resetPaging();
		bItems.clear();
		this.board = board;
		bHeaderViewModel.setBoardInfo(board);
		dataModel = model;
		dataModel.addCallback(this);
	}

	protected void buildPostItems(ArrayList<PostItemViewModel> allItems) {
		// hasPermission changes only on a refresh result, so later page loads keep the value from
		// the last refresh; it goes to the listener only for boards of type "2".
		if (dataModel.isRefreshing()) {
			hasPermission = dataModel.isHasMore();
		}
		if ("2".equals(board.getType()) && addPostListener != null) {
			addPostListener.onFollowChanged(hasPermission);
		}
		bHeaderViewModel.bindBoardInfo(dataModel, board);

		PostItemViewModel itemViewModel;
		ArrayList<PostInfo> infos = new ArrayList<PostInfo>();
		ArrayList<PostInfo> pInnedPosts = dataModel.getPinnedPosts();
		// Pinned posts come first unless the board's header type is "1"; in that case only the
		// regular items are listed.
		if (!"1".equals(board.getHeaderType())) {
			if (pInnedPosts != null) {
				infos.addAll(pInnedPosts);
			}
		}
		infos.addAll(dataModel.getItems());
		int insertPostion = 0;
		// Duplicates by id keep only their last occurrence: ids [A, B, A] yield B then A, so a
		// pinned post that is also in the regular items shows at its regular spot. insertPostion
		// counts only kept posts, giving 0 and 1 here.
		for (int i = 0; i < infos.size(); i++) {
			PostInfo unit = infos.get(i);
			// skip a post that appears again later in the list
			for (int j = i + 1; j < infos.size(); j++) {
				PostInfo tempItem = infos.get(j);
				if (unit.getId().equals(tempItem.getId())) {
					unit = null;
					break;
				}
			}
			if (unit != null) {
				itemViewModel = createPostItem(unit);
				itemViewModel.mPosition = insertPostion++;
				if (itemViewModel != null) {
					itemViewModel.refreshData();
					allItems.add(itemViewModel);

					// The ad model is asked after every kept post, with that post's position; an
					// ad is inserted right after the post only when showAddPost is on.
					GdtAdModel.AdItem ad = adManager.getAdForPosition(
							itemViewModel.mPosition, 20, 4);
					if (ad != null && showAddPost) {
						allItems.add(createAdItem(ad));
					}
				}
			}
		}
	}

	public void setShowAddPost(boolean showAddPost) {
		this.showAddPost = showAddPost;
	}

	@Override
	protected boolean isRetryable(String key) {
		// A failed posts request is retryable only while the list is empty; otherwise the base
		// rule decides.
		if (dataModel.isRequestKey(key) && bItems.isEmpty()) {
			return true;
		}
		return super.isRetryable(key);
	}

	@Override
	public boolean onModelAttached(String key, DataModel m) {
		// Re-attaching the data model under this group key triggers a silent refresh.
		if (dataModel.equals(m) && "POST_DATA_GROUP_KEY".equals(key)) {
			dataModel.refreshSilently();
		}
		return super.onModelAttached(key, m);
	}

	@Override
	public boolean onRequestResult(String key, final Object results,
			DataResult<?> er) {
		boolean handled = false;
		// Results from the posts request and from the ad model both rebuild the full list, so ads
		// that arrive later are placed among posts already shown. The board is replaced by the
		// model's board when one is returned.
		if (dataModel.isRequestKey(key) || adManager.matchesKey(key)) {
			BoardInfo info = dataModel.getBoard();
			if (info != null) {
				board = info;
			}
			ArrayList<PostItemViewModel> items = new ArrayList<PostItemViewModel>();
			buildPostItems(items);
			bItems.setAll(items);
			handled = true;
		} else {
			handled = super.onRequestResult(key, results, er);
		}
		return handled;
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return dataModel;
	}

	protected ArrayListObservable<? extends PostItemViewModel> createItemsObservable() {
		return new ArrayListObservable<PostItemViewModel>(
				PostItemViewModel.class);
	}

	@Override
	public void loadDetail() {
		// Fetches only when nothing is shown and auto-loading is allowed; the header and ads load
		// every time.
		if (bItems.isEmpty() && !noAutoLoad) {
			dataModel.refresh();
		}
		bHeaderViewModel.loadDetail();

		adManager.loadAd(10);
	}

	@Override
	public String getListType() {
		return dataModel.getChannelId();
	}

	/**
	 * The board id is stored as the post id, so the share link that setPostInfo builds uses this
	 * id.
	 */
	public void sendPost(String boardId) {
		PostInfo postInfo = new PostInfo();
		postInfo.setId(boardId);
		setPostInfo(postInfo);
	}

	@Override
	public void onDetailLoaded() {
		bHeaderViewModel.onDetailLoaded();
	}

	protected PostItemViewModel createPostItem(PostInfo postInfo) {
		return new PostItemViewModel(getContext(), this, postInfo);
	}

	public void onAddPostClick() {
		// Does nothing if board is null. The level check comes first: users below the board's
		// limit level get a dialog whose first button opens the integration rules. Otherwise
		// boards of post type "2" hand off to the listener, if one is set, and all others open the
		// default add-post screen.
		runDeferred(new Runnable() {
			@Override
			public void run() {
				if (board != null) {
					if (UserData.getLevel() < board.getLimitLevel()) {
						DialogFactory
								.createTwoButtonDialog(
										getContext(),
										getString3(
												R.string.result_code_err_post_limit_level,
												board.getLimitLevel()),
										getString2(R.string.btn_text_earn),
										getString2(R.string.btn_text_cancel),
										new BaseDialogViewModel.OnBtnClickCallBack() {

											@Override
											public void onClick(View id,
													BaseDialogViewModel model) {
												Navigator
														.openIntegrationRules(getContext());
												model.finish();
											}
										})
								.show();
					} else if ("2".equals(board.getPostType())) {
						if (addPostListener != null) {
							addPostListener.onAddPost();
						}
					} else {
						Navigator.openPostAddDefault(getContext(), board);
						EventReporter.trackAddPostSelectBoard(1,
								board.getName());
					}
				}
			}
		});
	}

	@Override
	protected boolean hasNetwork() {
		return !bItems.isEmpty();
	}

	@Override
	public void onUserLoginStateChange(boolean isLogin) {
		super.onUserLoginStateChange(isLogin);
		dataModel.refreshSilently();
	}

	@Override
	protected void refreshData() {
		super.refreshData();
		bHeaderViewModel.onPause();
	}

	private PostItemViewModel createAdItem(GdtAdModel.AdItem item) {
		// The ad item has no PostInfo, so onItemClick routes its clicks to the ad. The ad's source
		// text fills the reply-count slot and its image fills the author-avatar slot.
		PostItemViewModel viewModel = new PostItemViewModel(getContext(), this,
				null);
		viewModel.bPostTitle.set(item.getTitle());
		viewModel.bReplyNum.set(item.getSource());
		viewModel.bADInfo.set(item);
		viewModel.bPostAuthorHeadUrl.set(item.getImageUrl());
		return viewModel;
	}


	/**
	 * Lets the host take over posting for boards of post type "2", and receives the hasPermission
	 * value computed in buildPostItems for boards of type "2".
	 */
	public interface OnAddPostActionListener {
		public void onAddPost();

		public void onFollowChanged(boolean hasFollowed);
	}
}
