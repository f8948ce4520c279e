/*
 * Backs a post detail screen through data binding: a PostDataLoader fetches the post and its paged
 * replies, and refreshItems turns them into observable rows in bItems (the post first, then
 * de-duplicated replies) and fills bHeaderViewModel. The loader and the praise, report and
 * relation controllers all get this model as their listener, and the onTask* overrides route each
 * callback by matching its task id against them. The mPending* fields remember which row a user
 * action targeted, so the later callback updates that row. mFloorIndex tracks the row that shows
 * the reply-count label, and new-reply insertion and deletion shift it.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemLongClickCommand;
import com.bk.android.time.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.ContentPart;
import com.bk.android.time.entity.HeaderInfo;
import com.bk.android.time.entity.PageInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.PostMessageEvent;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.ShareData;
import com.bk.android.time.entity.WareInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseDialogViewModel.OnBtnClickCallBack;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.WXShareDialogViewModel;
import com.bk.android.time.share.ShareInfo;
import com.bk.android.time.ui.PageView;
import com.bk.android.time.ui.activiy.ActivityNavigator;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.util.ContentFormatter;
import com.bk.android.time.util.RelationStyle;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.Strings;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.TextFormatter;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 帖子详情，只有显示的地方，不做一个编辑
 */
public class PostDetailViewModel extends PagingLoadViewModel {
	/**
	 * 删除回帖
	 */
	public static final String DELETE_DIALOG = "DELETE_DIALOG";
	/**
	 * Key passed to showDialog by showReportDialog, as DELETE_DIALOG is by confirmDelete.
	 */
	public static final String REPORT_DIALOG = "REPORT_DIALOG";
	/**
	 * reload replaces this loader, and getDataModel returns the current one, so the paging base
	 * class and the row commands always reach the latest instance.
	 */
	PostDataLoader mDataLoader;

	/**
	 * Target row for the list to scroll to. refreshItems sets it for a highlighted reply or to
	 * keep place after older replies load, and onNewReply sets it to a row it inserted.
	 */
	public final IntegerObservable bScrollToPosition = new IntegerObservable();
	/**
	 * Rows bound to the list. When a post is loaded, index 0 is the post row and replies follow in
	 * loader order.
	 */
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<PostDetailViewModel.ItemViewModel>(
			ItemViewModel.class);
	/**
	 * Holds the board name, title, essence flag, praise state and reply count, all copied from
	 * mPostInfo in refreshItems.
	 */
	public final HeaderViewModel bHeaderViewModel = new HeaderViewModel(this);

	// 长按条目时举报
	public final ItemLongClickCommand bOnItemLongClicked = new ItemLongClickCommand() {

		@Override
		public void onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The long-pressed row's data source, a PostInfo for the post row or a PostCommentInfo
			// for a reply, becomes the report target.
			ItemViewModel item = (ItemViewModel) parent
					.getItemAtPosition(position);
			if (item != null) {
				showReportDialog(item.mDataSource);
			}
		}
	};

	/**
	 * Id of a reply to scroll to once. refreshItems clears it after the first match, so later
	 * refreshes keep the user's scroll place.
	 */
	private String mHighlightId;
	/**
	 * Null until the first successful list load. refreshItems reassigns it from the loader on
	 * every refresh.
	 */
	PostInfo mPostInfo;

	PraiseController mPraiseController;
	/**
	 * Row whose praise toggle is in flight. The reply praise branches of onTaskSuccess and
	 * onTaskFailed read it and then clear it.
	 */
	ItemViewModel mPendingPraiseItem;
	/**
	 * Set before the delete confirmation appears. onTaskSuccess removes this row when the delete
	 * task succeeds.
	 */
	ItemViewModel mPendingDeleteItem;
	/**
	 * Row whose follow button started the running relation request. The follow and unfollow
	 * success branches change the relation status only when it is set.
	 */
	ItemViewModel mPendingRelationItem;
	/**
	 * Post author's id. It is set before the reply rows are built, so buildItem can mark replies
	 * by the author.
	 */
	private String mOwnerId;
	/**
	 * Set once a new reply has arrived. reload then cancels the old loader before replacing it.
	 */
	private boolean mDataChanged;
	/**
	 * Compared against "1", "2" and "3" in onNewReply to decide whether a new reply appears in
	 * place, and against "2" after a follow succeeds.
	 */
	private String mOrderType;

	PostDetailView mView;

	/**
	 * Index in bItems of the row that carries the reply-count label, or -1 when no row has it.
	 */
	private int mFloorIndex;

	private ReportController mReportController;

	RelationController mRelationController;

	/**
	 * The controllers report back through setListener(this), so their results arrive in the
	 * onTask* overrides below.
	 */
	public PostDetailViewModel(Context context, String postId,
			String orderType, String highlightId, PageView pageView,
			PostDetailView view) {
		super(context, pageView);
		mOrderType = orderType;
		mHighlightId = highlightId;
		mDataLoader = new PostDataLoader(postId, orderType, highlightId);
		mDataLoader.setListener(this);
		mPraiseController = new PraiseController();
		mPraiseController.setListener(this);
		mReportController = new ReportController();
		mReportController.setListener(this);
		mView = view;
		// -1 marks that no row holds the reply-count label until refreshItems finds the first
		// reply whose isFloor is true.
		mFloorIndex = -1;
		mRelationController = new RelationController();
		mRelationController.setListener(this);
	}

	/**
	 * ItemViewModel提供给绑定到item上面的，这里只作为显示用
	 * 
	 */
	public class ItemViewModel {
		final PostDetailViewModel mOwner;
		public Object mDataSource;//业务数据，用于传递给子页面
		public WareInfo mWareInfo;
		public final BooleanObservable bHeadLoadingVisibility;
		// 表示上面还有没有加载 回贴
		public final BooleanObservable bHasPre;
		// 回复贴的总数量
		public final StringObservable bCommentNum;
		public final StringObservable bHeadUrl;
		public final ObjectObservable bPostAuthor;
		public final StringObservable bCommentTime;
		public final StringObservable bPostContent;
		public final StringObservable bPostFloor;
		public final BooleanObservable bCanReply;
		public final BooleanObservable bCanDetele;
		public final BooleanObservable bCanPraise;
		public final BooleanObservable bIsPostOwner;
		public final BooleanObservable bPostContentUrlEnabled;

		public final StringObservable bRoleType;
		public final BooleanObservable bIsNotUserRole;
		public final IntegerObservable bRoleTypeBg;

		public final StringObservable bRelation;
		public final IntegerObservable bRelationBg;
		public final IntegerObservable bRelationTextColor;
		public final IntegerObservable bBothFollowed;
		public final BooleanObservable bRelationVisibility;

		public final BooleanObservable bReplyLayVisibility;
		public final StringObservable bReplyAuthor;
		public final StringObservable bReplyFloor;
		public final StringObservable bReplyTime;
		public final ObjectObservable bReplyContent;
		public final BooleanObservable bIsFloor;
		public final BooleanObservable bIsPraise;
		public final StringObservable bPraiseSize;
		public final StringObservable bBabyInfo;
		public final BooleanObservable bHadWareInfo;
		public final StringObservable bWareCoverUrl;
		public final StringObservable bWareTitle;
		public final StringObservable bWareDesc;
		public final IntegerObservable bCircle;

		public ItemViewModel(PostDetailViewModel owner) {
			mOwner = owner;
			// This is the owner's observable itself, not a copy, so every row follows one shared
			// head-loading state.
			bHeadLoadingVisibility = owner.bHeadLoadingVisibility;
			bHasPre = new BooleanObservable(true);
			bCommentNum = new StringObservable();
			bHeadUrl = new StringObservable();
			bPostAuthor = new ObjectObservable();
			bCommentTime = new StringObservable();
			bPostContent = new StringObservable();
			bPostFloor = new StringObservable();
			// Defaults favour a floor reply by the post author: reply allowed, owner flag set,
			// bIsFloor true. buildItem and refreshItems clear what does not apply.
			bCanReply = new BooleanObservable(true);
			bCanDetele = new BooleanObservable(false);
			bCanPraise = new BooleanObservable(false);
			bIsPostOwner = new BooleanObservable(true);
			bPostContentUrlEnabled = new BooleanObservable(false);
			bRoleType = new StringObservable();
			bIsNotUserRole = new BooleanObservable(false);
			bRoleTypeBg = new IntegerObservable();

			bRelation = new StringObservable();
			bRelationBg = new IntegerObservable();
			bRelationTextColor = new IntegerObservable();
			bBothFollowed = new IntegerObservable();

			bRelationVisibility = new BooleanObservable(false);
			bReplyLayVisibility = new BooleanObservable(false);
			bReplyAuthor = new StringObservable();
			bReplyFloor = new StringObservable();
			bReplyTime = new StringObservable();
			bReplyContent = new ObjectObservable();
			bIsFloor = new BooleanObservable(true);
			bIsPraise = new BooleanObservable(false);
			bPraiseSize = new StringObservable();
			bBabyInfo = new StringObservable();
			bHadWareInfo = new BooleanObservable(false);
			bWareCoverUrl = new StringObservable();
			bWareTitle = new StringObservable();
			bWareDesc = new StringObservable();
			bCircle = new IntegerObservable(Color.parseColor("#e9e9e9"));
		}

		// 跳转到装备
		public final ClickCommand bGotoInfoWareClickCommand = new ClickCommand() {
			@Override
			public void onClick(View view) {
				// Nothing opens unless the row carries ware info with a non-empty URL. Only the
				// post row ever gets mWareInfo, in refreshItems.
				if (mWareInfo != null) {
					if (!TextUtils.isEmpty(mWareInfo.getUrl())) {
						ActivityNavigator.openUrl(mOwner.getContext(),
								mWareInfo.getUrl());
					}
				}
			}
		};
		// 跳转到个人中心
		public final ClickCommand bUserInfoClickCommand = new ClickCommand() {

			@Override
			public void onClick(View view) {
				// Both branches fill the same ShareData fields. The user id comes from getOwnerId
				// for the post and from getUserId for a reply.
				if (mDataSource instanceof PostInfo) {
					PostInfo info = (PostInfo) mDataSource;
					ShareData data = new ShareData();
					data.setName(info.getAuthorName());
					data.setRelationType(info.getRelationType());
					data.setHeadUrl(info.getHeadUrl());
					data.setUserId(info.getOwnerId());
					ActivityNavigator.openUserInfo(mOwner.getContext(), data);
				} else if (mDataSource instanceof PostCommentInfo) {
					PostCommentInfo item = (PostCommentInfo) mDataSource;
					ShareData data = new ShareData();
					data.setName(item.getAuthorName());
					data.setHeadUrl(item.getHeadUrl());
					data.setRelationType(item.getRelationType());
					data.setUserId(item.getUserId());
					ActivityNavigator.openUserInfo(mOwner.getContext(), data);
				}
			}
		};

		// 回复
		public final ClickCommand bReplyClickCommand = new ClickCommand() {

			@Override
			public void onClick(View view) {
				// Only reply rows react. The reply is handed to the host view's onReplyDelete
				// callback, and a click on the post row does nothing.
				if (mDataSource instanceof PostCommentInfo)
					mOwner.mView
							.onReplyDelete((PostCommentInfo) mDataSource);
			}
		};

		// 删除回复
		public final ClickCommand bDeleteClickCommand = new ClickCommand() {

			@Override
			public void onClick(View view) {
				if (mDataSource instanceof PostCommentInfo) {
					// The row is recorded before the dialog appears, because the row is removed
					// only when the delete task later succeeds.
					mOwner.mPendingDeleteItem = ItemViewModel.this;
					mOwner.confirmDelete((PostCommentInfo) mDataSource);
				}
			}
		};

		// 点赞
		public final ClickCommand bPraiseClickCommand = new ClickCommand() {

			@Override
			public void onClick(View view) {
				if (mDataSource instanceof PostCommentInfo) {
					// The current praised flag picks the request. The flag and count are changed
					// only in the task callbacks, not here.
					mOwner.mPendingPraiseItem = ItemViewModel.this;
					PostCommentInfo reply = (PostCommentInfo) mDataSource;
					if (reply.isPraised()) {
						mOwner.mPraiseController.cancelReplyPraise(reply
								.getId());
					} else {
						mOwner.mPraiseController.praiseReply(reply.getId());
					}
				}
			}
		};

		// 加载更多
		public final ClickCommand bLoadPreCommend = new ClickCommand() {

			@Override
			public void onClick(View v) {
				// mDataLoader is read when clicked, so after reload this reaches the new loader.
				mDataLoader.loadPrevious();
			}
		};

		// 关注
		public final ClickCommand bRelationClickCommand = new ClickCommand() {

			@Override
			public void onClick(View view) {
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						onRelationClicked();
					}
				};
				// The follow toggle is passed to the owner's runAfterLoad instead of being run
				// directly in the click.
				mOwner.runAfterLoad(runnable);
			}
		};

		/**
		 * Acts on the post author whichever row was clicked, based on mPostInfo's relation status.
		 * Status 0 follows, 1 or 2 unfollows, and any other value sends nothing but still leaves
		 * this row pending.
		 */
		final void onRelationClicked() {
			if (mDataSource != null) {
				mOwner.mPendingRelationItem = this;
				if (mOwner.mPostInfo.getRelationStatus() == 0) {
					mOwner.mRelationController.follow(mOwner.mPostInfo
							.getOwnerId());
				} else if (2 == mOwner.mPostInfo.getRelationStatus()
						|| 1 == mOwner.mPostInfo.getRelationStatus()) {
					mOwner.mRelationController.unfollow(mOwner.mPostInfo
							.getOwnerId());
				}
			}
		}
	}

	/**
	 * Hides the relation badge on the current user's own post. Otherwise it applies the style for
	 * the status, and a status with no style hides the badge too.
	 */
	private void bindRelation(ItemViewModel model, PostInfo data) {
		if (data.getOwnerId().equals(UserData.getUserId())) {
			model.bRelationVisibility.set(false);
		} else {
			model.bRelationVisibility.set(true);
			RelationStyle style = RelationUtils.getRelationStyle(data
					.getRelationStatus());
			if (style != null) {
				model.bRelation.set(style.label);
				model.bRelationBg.set(style.background);
				model.bRelationTextColor.set(style.textColor);
				model.bBothFollowed.set(style.bothFollowed);
			} else {
				model.bRelationVisibility.set(false);
			}
		}
	}

	/**
	 * setDialog links the report model to its dialog before show, so the model can act on the
	 * dialog it belongs to.
	 */
	private void showReportDialog(Object target) {
		ReportViewModel model = new ReportViewModel(target, mReportController);
		BaseDialogViewModel dialog = showDialog(REPORT_DIALOG, model);
		model.setDialog(dialog);
		dialog.show();
	}

	/**
	 * Rebuilds every row into a fresh list and publishes it with a single setAll, so the list sees
	 * one replacement instead of many single changes.
	 */
	private void refreshItems() {
		ArrayListObservable<ItemViewModel> items = new ArrayListObservable<PostDetailViewModel.ItemViewModel>(
				ItemViewModel.class);
		mPostInfo = mDataLoader.getPostInfo();
		// Reset because the floor row is found again in the loop below.
		mFloorIndex = -1;
		if (mPostInfo != null) {
			// The post row uses the "original" floor label and cannot be replied to. Its relation
			// badge is later fixed by bindRelation.
			ItemViewModel postItem = new ItemViewModel(this);
			postItem.mDataSource = mPostInfo;
			postItem.bHeadUrl.set(mPostInfo.getHeadUrl());
			postItem.bCommentTime.set(TextFormatter.formatTime(mPostInfo
					.getTime()));
			postItem.bPostContent.set(mPostInfo.getContent());
			postItem.bPostFloor.set(getString(R.string.common_text_original));
			postItem.bCanReply.set(false);
			postItem.bRelationVisibility.set(true);
			postItem.bPostAuthor.set(RelationUtils.buildAuthorName(
					mPostInfo.getAuthorName(), mPostInfo.getRelationType()));
			postItem.bIsNotUserRole.set(false);
			// Role type 2 shows the plain author name with the baby role tag and uses getBabyInfo,
			// or an empty string. Other roles show the support tag when official, or else an
			// author name built with the relation type. buildItem repeats this same branching for
			// replies.
			if (2 == mPostInfo.getRoleType()) {
				if (!TextUtils.isEmpty(mPostInfo.getBabyInfo())) {
					postItem.bBabyInfo.set(mPostInfo.getBabyInfo());
				} else {
					postItem.bBabyInfo.set("");
				}
				postItem.bPostAuthor.set(mPostInfo.getAuthorName());
				postItem.bIsNotUserRole.set(true);
				postItem.bRoleType.set(getString(R.string.role_type_baby));
				postItem.bRoleTypeBg
						.set(R.drawable.post_role_type_tape_babay_bg);
			} else {
				if (mPostInfo.isOfficial()) {
					postItem.bPostAuthor.set(mPostInfo.getAuthorName());
					postItem.bIsNotUserRole.set(true);
					postItem.bRoleType.set(getString(R.string.role_type_surpport));
					postItem.bRoleTypeBg
							.set(R.drawable.post_role_type_tape_admin_bg);
				} else {
					postItem.bPostAuthor.set(RelationUtils.buildAuthorName(
							mPostInfo.getAuthorName(),
							mPostInfo.getRelationType()));
				}
				postItem.bBabyInfo.set(RelationUtils.buildAuthorName(
						mPostInfo.getBabyName(),
						mPostInfo.getBabyRelationType()));
			}

			// Ware fields are filled only when the post has ware info, and bHadWareInfo drives
			// whether the ware block is shown.
			if (mPostInfo.getWareInfo() != null) {
				postItem.mWareInfo = mPostInfo.getWareInfo();
				postItem.bHadWareInfo.set(true);
				postItem.bWareCoverUrl
						.set(mPostInfo.getWareInfo().getCoverUrl());
				postItem.bWareTitle.set(mPostInfo.getWareInfo().getTitle());
				postItem.bWareDesc.set(mPostInfo.getWareInfo().getDesc());
			} else {
				postItem.bHadWareInfo.set(false);
			}
			bindRelation(postItem, mPostInfo);
			mView.onPostLoaded(mPostInfo);
			postItem.bIsPostOwner.set(true);
			mView.onPostLoaded(mPostInfo);
			items.add(postItem);
			// 更新到headerViewModel中
			bHeaderViewModel.mDataSource = mPostInfo;
			bHeaderViewModel.bIsPraise.set(mPostInfo.isPraised());
			bHeaderViewModel.bBoardName.set(mPostInfo.getBoardName());
			bHeaderViewModel.bPostName.set(mPostInfo.getTitle());
			bHeaderViewModel.bPraiseSize.set(TextFormatter
					.formatCount(mPostInfo.getPraiseCount()));
			// Must be set before the reply loop, where buildItem compares each reply's user id
			// with it.
			mOwnerId = mPostInfo.getOwnerId();
			bHeaderViewModel.mDataSource = mPostInfo;
			bHeaderViewModel.bBoardName.set(mPostInfo.getBoardName());
			bHeaderViewModel.bPostName.set(mPostInfo.getTitle());
			if (mPostInfo.isEssence()) {
				bHeaderViewModel.bPostEssenceVisibility.set(true);// 精品
			} else {
				bHeaderViewModel.bPostEssenceVisibility.set(false);// 精品
			}
			// The header shows the raw reply count as a string, while the floor row uses the
			// formatted post_comment_num string.
			bHeaderViewModel.bCommentNum.set(mPostInfo.getReplyCount() + "");// 回复数
		}
		// Reads bItems before setAll replaces it. After older replies are prepended, the old row
		// count is subtracted from the loader's new item count to keep the user's place. Example:
		// 40 loaded replies and 21 old rows give position 19.
		int listPosition = -1;
		if (!mDataLoader.isAtStart()) {
			listPosition = mDataLoader.getItems().size() - bItems.size();
		}
		ArrayList<PostCommentInfo> messageInfos = new ArrayList<PostCommentInfo>();
		messageInfos.addAll(mDataLoader.getItems());
		// An entry is skipped when any later entry has the same id, so the last copy of a
		// duplicate survives. Ids [a, b, a] give rows b then a.
		for (int i = 0; i < messageInfos.size(); i++) {
			PostCommentInfo info1 = messageInfos.get(i);
			for (int j = i + 1; j < messageInfos.size(); j++) {
				PostCommentInfo info2 = messageInfos.get(j);
				if (info1.getId().equals(info2.getId())) {
					info1 = null;
					break;
				}
			}
			if (info1 != null) {
				ItemViewModel itemViewModel = null;
				// Only the first reply whose isFloor is true gets the reply-count label. Its index
				// counts the post row, so with the post at 0 it is 1.
				if (mFloorIndex < 0 && info1.isFloor()) {
					mFloorIndex = items.size();
					itemViewModel = buildItem(info1, true);
				} else {
					itemViewModel = buildItem(info1, false);
				}
				// items.size() is the index the new row is about to take, so the position stored
				// is one past it. A reply landing at row 3 stores 4.
				if (mHighlightId != null && info1.getId().equals(mHighlightId)) {
					listPosition = items.size() + 1;
					mHighlightId = null;
				}
				if (itemViewModel != null) {
					items.add(itemViewModel);
				}
			}
		}
		bItems.setAll(items);
		// Values of 0 and below, including the -1 default, cause no scroll.
		if (listPosition > 0)
			bScrollToPosition.set(listPosition);
	}

	/**
	 * isFloor only decides whether this row shows the reply-count label. The reply's own isFloor
	 * flag controls the floor, reply and owner flags.
	 */
	private ItemViewModel buildItem(PostCommentInfo data, boolean isFloor) {
		ItemViewModel model = new ItemViewModel(this);
		model.mDataSource = data;
		model.bHeadUrl.set(data.getHeadUrl());
		model.bCommentTime.set(TextFormatter.formatTime(data.getTime()));
		model.bPostContent.set(data.getContent());
		model.bPostFloor.set(TextFormatter.formatFloor(data.getFloor()));
		model.bIsPraise.set(data.isPraised());
		model.bCanPraise.set(true);
		model.bPraiseSize.set(TextFormatter.formatCount(data.getPraiseCount()));
		// Every reply row takes the loader's current hasPre(false), which decides whether the
		// load-earlier control is shown.
		model.bHasPre.set(mDataLoader.hasPre(false));
		model.bIsNotUserRole.set(false);
		if (2 == data.getRoleType()) {
			if (!TextUtils.isEmpty(data.getBabyInfo())) {
				model.bBabyInfo.set(data.getBabyInfo());
			} else {
				model.bBabyInfo.set("");
			}
			model.bPostAuthor.set(data.getAuthorName());
			model.bIsNotUserRole.set(true);
			model.bRoleType.set(getString(R.string.role_type_baby));
			model.bRoleTypeBg.set(R.drawable.post_role_type_tape_babay_bg);
		} else {
			if (data.isOfficial()) {
				model.bPostAuthor.set(data.getAuthorName());
				model.bIsNotUserRole.set(true);
				model.bRoleType.set(getString(R.string.role_type_surpport));
				model.bRoleTypeBg.set(R.drawable.post_role_type_tape_admin_bg);
			} else {
				model.bPostAuthor.set(RelationUtils.buildAuthorName(
						data.getAuthorName(), data.getRelationType()));
			}
			model.bBabyInfo.set(RelationUtils.buildAuthorName(
					data.getBabyName(), data.getBabyRelationType()));
		}
		// mOwnerId is null before any post loads, and then no reply is marked as the author's.
		if (mOwnerId != null && mOwnerId.equals(data.getUserId())) {
			model.bIsPostOwner.set(true);
		} else {
			model.bIsPostOwner.set(false);
		}
		// Replies that are not floors lose the floor, reply and owner flags, even when written by
		// the post author.
		if (!data.isFloor()) {
			model.bIsFloor.set(false);
			model.bCanReply.set(false);
			model.bIsPostOwner.set(false);
		}
		// Only the current user's own replies can be deleted.
		if (data.getUserId().equals(UserData.getUserId())) {
			model.bCanDetele.set(true);
		} else {
			model.bCanDetele.set(false);
		}
		// The label reads the reply count from mPostInfo, which refreshItems and onNewReply set
		// before they call this with isFloor true.
		if (isFloor) {
			model.bCommentNum.set(getString(R.string.post_comment_num,
					mPostInfo.getReplyCount()));
		}
		// A quoted reply shows its author, time, floor and the first non-empty text part of its
		// content.
		PostCommentInfo reply = data.getReply();
		if (reply != null) {
			model.bReplyLayVisibility.set(true);
			model.bReplyAuthor.set(reply.getAuthorName());
			model.bReplyTime.set(TextFormatter.formatTime(reply.getTime()));
			model.bReplyFloor.set(TextFormatter.formatFloor(reply.getFloor()));
			String textContent = null;
			ArrayList<ContentPart> parts = ContentPart.parseContent(reply
					.getContent());
			for (ContentPart part : parts) {
				if (!TextUtils.isEmpty(part.getText())
						&& TextUtils.isEmpty(textContent)) {
					textContent = part.getText();
				}
			}
			// The raw content is used only when parsing gave no parts at all. Parts that exist but
			// have no text leave an empty string.
			if (textContent == null && parts.isEmpty()) {
				textContent = reply.getContent();
			}
			if (TextUtils.isEmpty(textContent)) {
				textContent = "";
			}
			model.bReplyContent.set(ContentFormatter
					.formatContent(textContent));
		}
		return model;
	}

	/**
	 * 回复有返回
	 * 
	 * @param messageInfo
	 */
	public void onNewReply(PostCommentInfo messageInfo) {
		// New replies are ignored until a post has loaded.
		if (mPostInfo != null) {
			messageInfo.setReplierName(UserData.getName());
			mDataChanged = true;
			// 根据排序方式判断新回复是否应显示在当前列表中
			boolean allowAdd = false;
			// Order "1" always shows the reply in place. Order "3" shows it only if its content
			// has an image part. Order "2" shows it only if the replier owns the post. Any other
			// order never shows it.
			if (mOrderType.equals("1")) {
				allowAdd = true;
			} else if (mOrderType.equals("3")) {
				allowAdd = false;
				ArrayList<ContentPart> parts = ContentPart
						.parseContent(messageInfo.getContent());
				String photoUrl = null;
				for (ContentPart part : parts) {
					if (!TextUtils.isEmpty(part.getImageUrl())
							&& photoUrl == null) {
						photoUrl = part.getImageUrl();
					}
				}
				if (!TextUtils.isEmpty(photoUrl)) {
					allowAdd = true;
				}
			} else if (mOrderType.equals("2")) {
				allowAdd = false;
				if (messageInfo.getUserId().equals(mPostInfo.getOwnerId())) {
					allowAdd = true;
				}
			}
			if (allowAdd) {
				// With no rows yet, the whole first page loads instead of a single row being
				// inserted.
				if (bItems.isEmpty()) {
					mDataLoader.loadFirst();
				} else if (!mDataLoader.isLoading()) {
					// A floor reply raises the post's reply count. When the loader's current page
					// is not loaded, the row is inserted locally at the floor index; otherwise
					// earlier replies load instead.
					if (messageInfo.isFloor()) {
						mPostInfo.setReplyCount(mPostInfo.getReplyCount() + 1);
						boolean refresh = !mDataLoader.isPageLoaded(mDataLoader
								.getCurrentPage(), false, false);
						if (refresh) {
							if (mFloorIndex < 0) {// 如果是首次追加在屏幕中
								// With no floor row yet, the new row goes at the end and becomes
								// the floor row.
								mFloorIndex = bItems.size();
							} else {
								// The old floor row loses its label because the new row, inserted
								// at the same index, takes it. Example: floor at 1, new row at 1,
								// old row moves to 2 without a label.
								bItems.get(mFloorIndex).bCommentNum.set(null);
							}
							bItems.add(mFloorIndex, buildItem(messageInfo, true));
							bScrollToPosition.set(mFloorIndex);
						} else {
							mDataLoader.loadPrevious();
						}
					} else {
						boolean refresh = !mDataLoader.isPageLoaded(mDataLoader
								.getCurrentPage(), false, false);
						if (refresh) {
							// Replies that are not floors go in at the floor index when it is in
							// range, or are appended when there is no floor row. Other cases load
							// earlier replies.
							if (mFloorIndex >= 0 && mFloorIndex < bItems.size()) {
								bItems.add(mFloorIndex,
										buildItem(messageInfo, false));
								bScrollToPosition.set(mFloorIndex);
							} else if (mFloorIndex < 0) {
								bItems.add(buildItem(messageInfo, false));
							} else {
								mDataLoader.loadPrevious();
							}
						} else {
							mDataLoader.loadPrevious();
						}
					}
				}
			}
			// Runs whether or not a row was added.
			mDataLoader.updateState();
		}
	}

	/**
	 * 删除一贴子
	 * 
	 * @param item
	 */
	public void removeItem(ItemViewModel item) {
		for (int i = 0; i < bItems.size() && i >= 0; i++) {
			ItemViewModel mItemViewModel = bItems.get(i);
			if (mItemViewModel.equals(item)) {
				bItems.remove(i);
				// Removing a floor row lowers the post's reply count and moves the floor index to
				// keep pointing at the labelled row.
				if (item.bIsFloor.get()) {
					mPostInfo.setReplyCount(mPostInfo.getReplyCount() - 1);
					// The index drops by one when the removed row sat above the floor row, or when
					// the floor row now lies past the end. Example: floor at 3, remove row 1,
					// floor becomes 2.
					if (i < mFloorIndex || mFloorIndex == bItems.size())
						mFloorIndex--;
					// The surviving floor row gets a refreshed count label. If the row at that
					// index is not a floor, or the index is out of range, the floor index resets
					// to -1.
					if (mFloorIndex > 0 && mFloorIndex < bItems.size()) {
						ItemViewModel newItemViewModel = bItems
								.get(mFloorIndex);
						if (newItemViewModel.bIsFloor.get())
							newItemViewModel.bCommentNum.set(getString(
									R.string.post_comment_num,
									mPostInfo.getReplyCount()));
						else {
							mFloorIndex = -1;
						}
					} else {
						mFloorIndex = -1;
					}

				}
				break;
			}
		}
	}

	/**
	 * Clears the rows and paging before starting a new loader. mPostInfo and the header keep their
	 * old values until the first page arrives and refreshItems runs.
	 */
	public void reload(String postId, String orderType, String highlightId) {
		if (mDataChanged) {
			mDataLoader.cancel();
		}
		resetPaging();
		mDataChanged = false;
		bItems.clear();
		mOrderType = orderType;
		mHighlightId = highlightId;
		mDataLoader = new PostDataLoader(postId, orderType, highlightId);
		mDataLoader.setListener(this);
		mDataLoader.loadFirst();
	}

	/**
	 * 失败
	 */

	@Override
	public boolean onTaskFailed(Runnable task, String taskId, Object errorObj) {

		boolean handled = false;

		if (mPraiseController.isPostPraiseRequest(taskId)) {
			String code = ((BaseEntity<?>) errorObj).getResultCode();
			// A failed praise whose result code is "30001" is handled like success: the post is
			// marked praised and the success toast shows, but the praise count is not changed. The
			// error object must be a BaseEntity or the cast throws.
			if ("30001".equals(code)) {
				mPostInfo.setPraised(true);
				bHeaderViewModel.bIsPraise.set(mPostInfo.isPraised());
				ToastUtils.showToast(getContext(), Strings.PRAISE_SUCCESS);
			} else {
				ToastUtils.showToast(getContext(), Strings.PRAISE_FAILED);
			}
		} else if (mPraiseController.isPostCancelRequest(taskId)) {
			String code = ((BaseEntity<?>) errorObj).getResultCode();
			if ("30001".equals(code)) {
				mPostInfo.setPraised(false);
				bHeaderViewModel.bIsPraise.set(mPostInfo.isPraised());
				ToastUtils.showToast(getContext(),
						Strings.CANCEL_PRAISE_SUCCESS);
			} else {
				ToastUtils.showToast(getContext(), Strings.CANCEL_PRAISE_FAILED);
			}
		} else if (mPraiseController.isReplyPraiseRequest(taskId)) {
			// Reply praise results are dropped when no row is pending, and the pending row is
			// cleared after one result.
			if (mPendingPraiseItem != null) {
				String code = ((BaseEntity<?>) errorObj).getResultCode();
				if ("30001".equals(code)) {
					PostCommentInfo info = (PostCommentInfo) mPendingPraiseItem.mDataSource;
					info.setPraised(true);
					mPendingPraiseItem.bIsPraise.set(info.isPraised());
					ToastUtils.showToast(getContext(), Strings.PRAISE_SUCCESS);
				} else {
					ToastUtils.showToast(getContext(), Strings.PRAISE_FAILED);
				}
				mPendingPraiseItem = null;
			}
		} else if (mPraiseController.isReplyCancelRequest(taskId)) {
			if (mPendingPraiseItem != null) {
				String code = ((BaseEntity<?>) errorObj).getResultCode();
				if ("30001".equals(code)) {
					PostCommentInfo info = (PostCommentInfo) mPendingPraiseItem.mDataSource;
					info.setPraised(false);
					mPendingPraiseItem.bIsPraise.set(info.isPraised());
					ToastUtils.showToast(getContext(),
							Strings.CANCEL_PRAISE_SUCCESS);
				} else {
					ToastUtils.showToast(getContext(),
							Strings.CANCEL_PRAISE_FAILED);
				}
				mPendingPraiseItem = null;
			}
		} else if (mReportController.isReportRequest(taskId)
				|| mReportController.isReportResult(taskId)) {
			ToastUtils.showToast(getContext(), R.string.report_failed);
		} else if (mRelationController != null
				&& mRelationController.isFollowResult(taskId)) {
			ToastUtils.showToast(getContext(), R.string.follow_failed);
			handled = true;
		} else if (mRelationController != null
				&& mRelationController.isUnfollowResult(taskId)) {
			ToastUtils.showToast(getContext(), R.string.cancel_follow_failed);
			handled = true;
		} else {
			handled = super.onTaskFailed(task, taskId, errorObj);
		}

		return handled;
	}

	@Override
	public boolean onTaskCompleted(String taskId, int code) {

		boolean handled = false;

		// Delete and report completions call finishPendingState and count as handled. Praise and
		// relation completions match but are left unhandled so no base class handling runs.
		if (mDataLoader.isDeleteTask(taskId)
				|| mReportController.isReportRequest(taskId)) {
			finishPendingState();
			handled = true;
		} else if (mPraiseController.isReplyPraiseRequest(taskId)) {

		} else if (mPraiseController.isReplyCancelRequest(taskId)) {

		} else if (mPraiseController.isPostPraiseRequest(taskId)) {

		} else if (mPraiseController.isPostCancelRequest(taskId)) {

		} else if (mRelationController.isFollowResult(taskId)) {

		} else if (mRelationController.isUnfollowResult(taskId)) {

		} else {
			handled = super.onTaskCompleted(taskId, code);
		}
		return handled;
	}

	/**
	 * 获取数据成功时执行
	 */

	@Override
	public boolean onTaskSuccess(String taskId, Object data) {

		boolean handled = false;
		if (mDataLoader.isListTask(taskId)) {
			// A task matched here must deliver a PostMessageEvent, whose page info gives the list
			// and the has-next flag.
			PageInfo pageInfo = ((PostMessageEvent) data).getPageInfo();
			boolean notData = pageInfo.getList() == null
					|| pageInfo.getList().isEmpty();
			// The no-more toast shows only for an empty page with no load running, more loads
			// allowed, and no load failure.
			if (notData && !mDataLoader.isLoading()
					&& mDataLoader.canLoadMore()) {
				if (!mDataLoader.isLoadFailed()) {
					ToastUtils.showToast(getContext(), "没有更多内容~");
				}
			}
			// The footer shows the end state on an empty page or when the page reports no next
			// page. Pull-to-refresh is allowed only when no earlier page remains.
			bFootViewModel.bIsNotNext.set(notData || !pageInfo.hasNext());
			bRefreshEnabled.set(!getDataModel().hasPre(false));
			// Rows are rebuilt before the base class handles the success.
			refreshItems();
			handled = super.onTaskSuccess(taskId, data);
		} else if (mDataLoader.isDeleteTask(taskId)) {
			if (mPendingDeleteItem != null) {
				removeItem(mPendingDeleteItem);
				mPendingDeleteItem = null;
			}
			handled = super.onTaskSuccess(taskId, data);
		} else if (mPraiseController.isPostPraiseRequest(taskId)) {
			// The post's praised flag and count change locally by one instead of being reloaded.
			// Example: 12 praises become 13 and the header shows the formatted 13.
			mPostInfo.setPraised(true);
			mPostInfo.setPraiseCount(mPostInfo.getPraiseCount() + 1);
			bHeaderViewModel.bIsPraise.set(mPostInfo.isPraised());
			bHeaderViewModel.bPraiseSize.set(TextFormatter
					.formatCount(mPostInfo.getPraiseCount()));
			ToastUtils.showToast(getContext(), Strings.PRAISE_SUCCESS);
		} else if (mPraiseController.isPostCancelRequest(taskId)) {
			mPostInfo.setPraised(false);
			mPostInfo.setPraiseCount(mPostInfo.getPraiseCount() - 1);
			bHeaderViewModel.bIsPraise.set(mPostInfo.isPraised());
			bHeaderViewModel.bPraiseSize.set(TextFormatter
					.formatCount(mPostInfo.getPraiseCount()));
			ToastUtils.showToast(getContext(), Strings.CANCEL_PRAISE_SUCCESS);
		} else if (mPraiseController.isReplyPraiseRequest(taskId)) {
			if (mPendingPraiseItem != null) {
				PostCommentInfo info = (PostCommentInfo) mPendingPraiseItem.mDataSource;
				info.setPraised(true);
				info.setPraiseCount(info.getPraiseCount() + 1);
				mPendingPraiseItem.bIsPraise.set(info.isPraised());
				mPendingPraiseItem.bPraiseSize.set(TextFormatter
						.formatCount(info.getPraiseCount()));
				ToastUtils.showToast(getContext(), Strings.PRAISE_SUCCESS);
				mPendingPraiseItem = null;
			}
		} else if (mPraiseController.isReplyCancelRequest(taskId)) {
			if (mPendingPraiseItem != null) {
				PostCommentInfo info = (PostCommentInfo) mPendingPraiseItem.mDataSource;
				info.setPraised(false);
				info.setPraiseCount(info.getPraiseCount() - 1);
				mPendingPraiseItem.bIsPraise.set(info.isPraised());
				mPendingPraiseItem.bPraiseSize.set(TextFormatter
						.formatCount(info.getPraiseCount()));
				ToastUtils.showToast(getContext(),
						Strings.CANCEL_PRAISE_SUCCESS);
				mPendingPraiseItem = null;
			}
		} else if (mReportController.isReportRequest(taskId)
				|| mReportController.isReportResult(taskId)) {
			ToastUtils.showToast(getContext(), R.string.report_success);
		} else if (mRelationController.isFollowResult(taskId)) {
			ToastUtils.showToast(getContext(), R.string.follow_success);
			if (mPendingRelationItem != null) {
				// After a follow, the status becomes 2 when the order type is "2" and 1 otherwise,
				// and only when a row is pending. bindRelation then restyles the pending row.
				if ("2".equals(mOrderType)) {
					mPostInfo.setRelationStatus(2);
				} else {
					mPostInfo.setRelationStatus(1);
				}
			}
			bindRelation(mPendingRelationItem, mPostInfo);
			return true;
		} else if (mRelationController.isUnfollowResult(taskId)) {
			ToastUtils.showToast(getContext(), R.string.cancel_follow_success);
			if (mPendingRelationItem != null) {
				mPostInfo.setRelationStatus(0);
			}
			bindRelation(mPendingRelationItem, mPostInfo);
			return true;
		} else {
			handled = super.onTaskSuccess(taskId, data);
		}
		return handled;
	}

	/**
	 * 分享到微信
	 */
	public void shareToWeixin() {
		if (mPostInfo != null) {
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.shareType = 9;
			shareInfo.shareId = mPostInfo.getPostId();
			shareInfo.title = mPostInfo.getTitle();
			String textContent = null;
			String imageUrl = null;
			ArrayList<ContentPart> parts = ContentPart.parseContent(mPostInfo
					.getContent());
			for (ContentPart part : parts) {
				if (!TextUtils.isEmpty(part.getText())
						&& TextUtils.isEmpty(textContent)) {
					textContent = part.getText();
				}
				if (!TextUtils.isEmpty(part.getImageUrl()) && imageUrl == null) {
					imageUrl = part.getImageUrl();
				}
			}
			// The raw content becomes the summary only when parsing gave no parts.
			if (textContent == null && parts.isEmpty()) {
				textContent = mPostInfo.getContent();
			}
			if (!TextUtils.isEmpty(imageUrl)) {
				shareInfo.imageUrls = new ArrayList<String>();
				shareInfo.imageUrls.add(imageUrl);
			}
			shareInfo.summary = textContent;
			shareInfo.url = ShareInfo.buildLink(mPostInfo.getPostId());
			final WXShareDialogViewModel model = new WXShareDialogViewModel(
					getContext(), shareInfo);
			// The favourites model overrides finish so that finishing it closes the share dialog
			// model. The context must be a PageView, or the cast throws ClassCastException.
			new WXShareDialog(getContext(), model,
					new PostFavoritesViewModel(getContext(),
							(PageView) getContext(), mPostInfo) {

						@Override
						public void finish() {
							model.finish();
						}
					});
			model.setCancelable(true);
			model.setCanceledOnTouchOutside(true);
			model.show();
		}
	}

	/**
	 * Deletion is sent only when the dialog button is pressed. The row is removed later in
	 * onTaskSuccess through mPendingDeleteItem, which the caller sets first.
	 */
	public void confirmDelete(final PostCommentInfo reply) {
		CommonDialogViewModel model = (CommonDialogViewModel) showDialog(
				DELETE_DIALOG, null);
		model.setOnBtnClickCallBack(new OnBtnClickCallBack() {

			@Override
			public void onBtnClick(View v, BaseDialogViewModel model) {
				mDataLoader.deleteReply(reply);
				model.finish();
			}
		});
		model.show();
	}

	@Override
	public boolean onTaskCancelled(String taskId, int code) {
		boolean handled = false;
		if (mDataLoader.isDeleteTask(taskId)
				|| mReportController.isReportRequest(taskId)) {
			resetPendingState();
			handled = true;
		} else if (mPraiseController.isReplyPraiseRequest(taskId)) {

		} else if (mPraiseController.isReplyCancelRequest(taskId)) {

		} else if (mPraiseController.isPostPraiseRequest(taskId)) {

		} else if (mPraiseController.isPostCancelRequest(taskId)) {

		} else if (mRelationController.isFollowResult(taskId)) {

		} else if (mRelationController.isUnfollowResult(taskId)) {

		} else {
			handled = super.onTaskCancelled(taskId, code);
		}
		return handled;
	}

	@Override
	public void onRefresh() {
		mDataLoader.loadFirst();
	}

	@Override
	public void onLoadMore() {
		mDataLoader.loadNext();
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return mDataLoader;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& getDataModel().hasMore()) {

		}
	}

	/**
	 * Implemented by the host screen. refreshItems calls onPostLoaded with the post it just bound,
	 * and a reply row's reply button calls onReplyDelete.
	 */
	public static interface PostDetailView {
		void onPostLoaded(PostInfo post);

		void onReplyDelete(PostCommentInfo messageInfo);
	}

	/**
	 * Header bound above the rows. refreshItems fills its fields, and its praise state also
	 * changes in the post praise branches of the task callbacks.
	 */
	public class HeaderViewModel extends PagingLoadViewModel.HeadFootViewModel {

		public PostInfo mDataSource;
		public final StringObservable bBoardName;
		public final StringObservable bPostName;
		public final StringObservable bCommentNum;// 评论数
		public final BooleanObservable bPostEssenceVisibility;// 精品
		public final BooleanObservable bIsPraise;// 是否点赞
		public final StringObservable bPraiseSize;// 点赞数
		final PostDetailViewModel mOwner;

		public HeaderViewModel(PostDetailViewModel owner) {
			super(owner);
			mOwner = owner;
			bBoardName = new StringObservable();
			bPostName = new StringObservable();
			bCommentNum = new StringObservable();
			bPostEssenceVisibility = new BooleanObservable(false);
			bIsPraise = new BooleanObservable(false);
			bPraiseSize = new StringObservable();
		}

		// 论坛头部
		public final ClickCommand bBoardCommend = new ClickCommand() {

			@Override
			public void onClick(View v) {
				// Opens the board by id alone, and only after a post has been bound to the header.
				if (mDataSource != null) {
					BoardInfo info = new BoardInfo();
					info.setBoardId(mDataSource.getBoardId());
					ActivityNavigator.openBoard(mOwner.getContext(), info);
				}
			}
		};

		public final ClickCommand bPraiseClickCommand = new ClickCommand() {

			@Override
			public void onClick(View view) {
				if (mDataSource == null) {
					return;
				}
				// The current praised flag picks the request. Count and flag change only when the
				// task result arrives.
				if (mDataSource.isPraised()) {
					mOwner.mPraiseController.cancelPostPraise(mDataSource
							.getPostId());
				} else {
					mOwner.mPraiseController.praisePost(mDataSource.getPostId());
				}
			}
		};

		public final ClickCommand bReportClickCommand = new ClickCommand() {

			@Override
			public void onClick(View view) {
				// Reports the outer model's current post.
				showReportDialog(mPostInfo);
			}
		};
	}

	/**
	 * A data holder with a HeaderInfo source and an observable title, and no behaviour of its own.
	 */
	public static class HeaderItemViewModel {
		public HeaderInfo mDataSource;
		public StringObservable bTitle;
	}

}
