/*
 * Drives a post detail screen by binding a post header, a deduplicated list of comment rows, a
 * list of recommended goods and a paged gift panel to observable fields that the layout reads.
 * PostDetailListModel supplies the post and its comments. Separate praise, report, follow,
 * favorite, gift, reward-list and contribute models send requests, and their outcomes return
 * through onRequestStart, onRequestResult, handleTaskError and onRequestEnd, which tell them apart
 * by request key. Fields such as postInfo, floorIndex, pendingPraiseItem, pendingDeleteItem and
 * selectedGift carry state from a click to the response it triggers. The onlyComment flag, fixed
 * at construction, chooses between the full post view and a comments-only view.
 */
package com.bk.android.time.model.post;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.ItemLongClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.entity.BabyFamilyMember;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.entity.PostDetail;
import com.bk.android.time.entity.PostDetailData;
import com.bk.android.time.entity.PostGdInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.RewardListData;
import com.bk.android.time.entity.SubjectInfo;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.entity.VirtualGiftInfo;
import com.bk.android.time.entity.VirtualGiftList;
import com.bk.android.time.entity.VirtualGiftListData;
import com.bk.android.time.entity.WareInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.model.lightweight.FavoritesViewModel;
import com.bk.android.time.model.lightweight.PraiseModel;
import com.bk.android.time.model.lightweight.ReportModel;
import com.bk.android.time.model.lightweight.ReportViewModel;
import com.bk.android.time.model.lightweight.RewardListModel;
import com.bk.android.time.model.lightweight.RewardModel;
import com.bk.android.time.model.lightweight.TrackModel;
import com.bk.android.time.model.lightweight.UserFocusModel;
import com.bk.android.time.model.lightweight.UserInfoModel;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.PostContentActivity;
import com.bk.android.time.ui.activiy.RewardInfo;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.util.DateUtil;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * View model for one post's detail screen. The constructor registers it as the listener of every
 * model it creates, so all request traffic for the screen passes through the overridden callbacks
 * below.
 */
public class PostDetailViewModel extends PagingLoadViewModel implements
		PostDetailInitViewModel.IPostDetailViewModel {
	/**
	 * Scroll position from the previous onScroll call, compared with the next call to tell the
	 * scroll direction.
	 */
	int lastFirstVisibleItem;
	int lastScrollOffset;
	/**
	 * The post that buildItems last read from dataModel. Most click commands and response branches
	 * dereference it, so they rely on buildItems having run with a loaded post.
	 */
	PostInfo postInfo;
	/**
	 * Uid of the post author, set only in full mode. createCommentItem compares each comment's uid
	 * with it to mark the author's rows.
	 */
	private String postOwnerId;
	/**
	 * Comment row whose praise or cancel-praise request is in flight. Result and error handlers
	 * update this row and then reset the field to null, and a later praise click replaces it.
	 */
	ItemViewModel pendingPraiseItem;
	/**
	 * Row chosen for deletion before the confirm dialog opens; onRequestResult removes it from
	 * bItems when the delete request succeeds.
	 */
	ItemViewModel pendingDeleteItem;
	/**
	 * Set by createGdItem for each good it builds, so after buildItems it holds the last good in
	 * the list. It stays null only while no good has been built.
	 */
	PostGdInfo selectedGdInfo;
	/**
	 * Header whose follow button was last pressed. Follow and unfollow responses restyle this
	 * header.
	 */
	private HeaderViewModel header;
	/**
	 * Index into dataModel's items of the row at the top of the list, computed in onScroll after
	 * subtracting the list's header views and one more position; it is negative while the top rows
	 * come before the first comment.
	 */
	private int focusedIndex;
	/**
	 * The gift cell currently checked in the gift panel; at most one cell is checked at a time.
	 */
	GiftItemViewModel selectedGift;

	/**
	 * Wraps one reward entry so the header's rewarders strip can bind the giver's icon.
	 */
	public class RewardInfoViewModel {

		public RewardInfo mDataSource;
		public final StringObservable bIcon = new StringObservable();

		private RewardInfoViewModel(RewardInfo source) {
			bIcon.set(source.getUserIcon());
			mDataSource = source;
		}
	}

	/**
	 * Header row of the post: title, author, counts, follow button and rewarders strip.
	 */
	public class HeaderViewModel extends HeadFootViewModel {
		public final ArrayListObservable<RewardInfoViewModel> bRewardInfos = new ArrayListObservable<RewardInfoViewModel>(
				RewardInfoViewModel.class);
		public PostInfo mDataSource;
		public final StringObservable bHeadUrl = new StringObservable();
		public final ObjectObservable bPostAuthor = new ObjectObservable();
		public final StringObservable bPostName = new StringObservable();
		public final StringObservable bPostContent = new StringObservable();
		public final StringObservable bCommentTime = new StringObservable();
		public final StringObservable bCommentDesc = new StringObservable();
		public final StringObservable bReadSize = new StringObservable();
		public final StringObservable bRewardSize = new StringObservable();
		public final IntegerObservable bRelationBg = new IntegerObservable();
		public final BooleanObservable bIsVip = new BooleanObservable(false);
		public final BooleanObservable bRelationVisibility = new BooleanObservable(
				false);
		public final StringObservable bRewardName = new StringObservable(null);
		public final StringObservable bRewardText = new StringObservable(null);
		public final BooleanObservable bHasReward = new BooleanObservable(false);
		/**
		 * These two fields are the outer view model's own observables rather than copies, so the
		 * header and the bottom toolbar always show the same praise state.
		 */
		public final BooleanObservable bIsPraise = PostDetailViewModel.this.bIsPraise;
		public final StringObservable bPraiseSize = PostDetailViewModel.this.bPraiseSize;
		public final BooleanObservable bIsCommentEmpty = new BooleanObservable(
				false);

		public HeaderViewModel() {
		}

		/**
		 * Rebuilds the rewarders strip from rewardModel's newest result. Example: a total of 120
		 * with 5 loaded entries gives 5 icons, the five names joined by "、", text "等120人打赏了" and
		 * badge "99+". A total of 3 with 3 loaded entries gives no badge.
		 */
		public void updateRewards() {
			// When the newest result carries no data, only the text is cleared; icons, names,
			// badge and rewardCount keep their previous values.
			if (((RewardListData) rewardModel.getNewestResult()).getData() == null) {
				bRewardText.set(null);
			} else {
				// The total comes from the server and can exceed the number of loaded entries;
				// bRewardListClickCommand reuses it.
				rewardCount = ((RewardListData) rewardModel.getNewestResult()).getData().getCount();
				ArrayList<RewardInfo> rewards = (ArrayList<RewardInfo>) rewardModel.getItems();
				ArrayList<RewardInfoViewModel> vms = new ArrayList<RewardInfoViewModel>();
				StringBuilder builder = new StringBuilder();
				if (rewards != null) {
					for (RewardInfo rewardInfo : rewards) {
						vms.add(new RewardInfoViewModel(rewardInfo));
						// The separator goes only between names, never before the first one.
						if(builder.length()>0){
							builder.append("、");
						}
						builder.append(rewardInfo.getUserName());
					}
				}
				bRewardName.set(builder.toString());
				bRewardInfos.setAll(vms);
				bHasReward.set(!bRewardInfos.isEmpty());
				bRewardText.set("等" + rewardCount + "人打赏了");
				// The badge appears only when more people rewarded than icons are shown. The test
				// is "< 99", so a total of exactly 99 already shows "99+".
				if (rewardCount > bRewardInfos.size()) {
					if (rewardCount < 99) {
						bRewardSize.set("" + rewardCount);
					} else {
						bRewardSize.set("99+");
					}
				} else {
					bRewardSize.set(null);
				}
			}
		}

		int rewardCount = 0;
		/**
		 * Builds a minimal UserInfo from the post author's fields and opens that user's home page.
		 * mDataSource is read without a null test, so it relies on bindPost having run.
		 */
		public final ClickCommand bUserInfoClickCommand = new ClickCommand() {

			@Override
			public void onClicked(final View v) {
				PostInfo user = mDataSource;
				UserInfo userInfo = new UserInfo();
				userInfo.setName(user.getUserName());
				userInfo.setIcon(user.getUserIcon());
				userInfo.setRole(user.getUserRole());
				userInfo.setId(user.getUid());
				Navigator.openUserHomePage(getContext(), userInfo);
			}
		};
		/**
		 * Opens the post list of the post's board; the click does nothing until a post is bound.
		 */
		public final ClickCommand bBoardCommend = new ClickCommand() {

			@Override
			public void onClicked(final View v) {
				if (mDataSource != null) {
					BoardInfo boardInfo = new BoardInfo();
					boardInfo.setId(mDataSource.getBoardId());
					Navigator.openPostList(getContext(), boardInfo);
				}
			}
		};

		/**
		 * Deferred through runDeferred. It clears any checked gift, requests the gift list and
		 * refreshes the shown gold balance. The gift-list response in onRequestResult fills the
		 * pages and opens the panel.
		 */
		public final ClickCommand bRewardClickCommand = new ClickCommand() {

			@Override
			public void onClicked(final View v) {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						if (selectedGift != null) {
							selectedGift.bIsCheck.set(false);
							selectedGift = null;
						}
						giftModel.sendVirtualGift("1");
						bGcoin.set(UserData.getGolds());
					}
				};
				runDeferred(runnable);
			}
		};
		/**
		 * Opens the full rewarders list, passing the post id and the server total as a string.
		 */
		public final ClickCommand bRewardListClickCommand = new ClickCommand() {

			@Override
			public void onClicked(final View v) {
				Navigator.openRewardList(getContext(), postInfo.getId(), ""
						+ rewardCount);
			}
		};
		/**
		 * Toggles praise on the post itself by using the kind4 calls. The bound post's current
		 * flag picks the direction, and the flag and count change only when the response arrives.
		 */
		public final ClickCommand bPraiseClickCommand = new ClickCommand() {

			@Override
			public void onClicked(final View v) {
				if (mDataSource.isPraised()) {
					praiseModel.cancelPraiseKind4(mDataSource.getId());
				} else {
					praiseModel.praiseKind4(mDataSource.getId());
				}
			}
		};

		/**
		 * Toggles the favorite state based on postInfo's current flag; the favorite count and flag
		 * are updated in onRequestResult.
		 */
		public final ClickCommand bFavoriteClickCommand = new ClickCommand() {
			@Override
			public void onClicked(final View v) {
				if (postInfo.isFavorites()) {
					favoriteModel.cancelFavorite(postInfo.getId());
				} else {
					favoriteModel.addFavorite(postInfo.getId());
				}
			}
		};

		/**
		 * Opens the report dialog for the post itself.
		 */
		public final ClickCommand bReportClickCommand = new ClickCommand() {
			@Override
			public void onClicked(final View v) {
				showError(postInfo);
			}
		};

		// 关注
		public final ClickCommand bRelationClickCommand = new ClickCommand() {

			// The follow toggle goes through runDeferred, and updateFollowState decides whether to
			// follow or unfollow.
			@Override
			public void onClicked(View v) {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						updateFollowState();
					}
				};

				runDeferred(runnable);
			}
		};

		/**
		 * A relation of 0 sends a follow and a relation of 1 or 2 sends an unfollow; any other
		 * value sends nothing. Storing this header in the outer field lets the response handlers
		 * restyle it.
		 */
		final void updateFollowState() {
			if (mDataSource != null) {
				header = this;
				if (postInfo.getUserRelation() == 0) {
					// 关注
					relationModel.addFocus(postInfo.getUid());
				} else if (2 == postInfo.getUserRelation() || 1 == postInfo.getUserRelation()) {
					relationModel.delFocus(postInfo.getUid());
				}
			}
		}

		/**
		 * Copies the post into the header observables. In full mode, a post with goods switches
		 * the description to a recommendation count and shows the goods toolbar; otherwise the
		 * description shows the comment count.
		 */
		public void bindPost(PostInfo postInfo) {
			mDataSource = postInfo;
			bPostName.set(postInfo.getTitle());
			bPostAuthor.set(postInfo.getUserName());
			bHeadUrl.set(postInfo.getUserIcon());
			bCommentTime.set(DateUtil.formatRelativeTime(postInfo.getCreateTimeMillis()));
			bPostContent.set(postInfo.getContent());
			bIsPraise.set(postInfo.isPraised());
			bIsVip.set(postInfo.isVip());
			bIsFavorite.set(postInfo.isFavorites());
			// setPraiseSize turns a formatted "0" into null so the label hides instead of showing
			// zero.
			setPraiseSize(DateUtil.formatCompactCount(postInfo.getPraiseSize()));
			bFavoriteSize
					.set(DateUtil.formatCompactCount(postInfo.getCollectValue()));
			bCommentNum.set(DateUtil.formatCompactCount(postInfo
					.getCommentCount()));
			bReadSize.set(DateUtil.formatCompactCount(postInfo.getHotValue()));

			// Comments-only mode never shows the goods toolbar, even when the post has goods.
			if (onlyComment == false) {
				if (postInfo.getPostGdInfos() != null && postInfo.getPostGdInfos().size() > 0) {
					// One label is used for several goods and another for exactly one good.
					// bGotoTaoBaoClickCommend branches on the same size > 1 test, opening the gift
					// panel or the single good.
					if (postInfo.getPostGdInfos().size() > 1) {
						bMoreGd.set("赏");
					} else {
						bMoreGd.set("直达链接");
					}

					bCommentSize.set(DateUtil.formatCompactCount(postInfo
							.getCommentCount()));
					bIsCommentEmpty.set(false);
					bGdPostToolStateVisible.set(true);
					bGdHeadUrl.set(postInfo.getUserIcon());
					bCommentDesc.set(CallbackDispatcher.getString3(
							R.string.tip_recommend_size,
							postInfo.getPostGdInfos().size()));
				} else {
					bCommentDesc.set(CallbackDispatcher.getString3(
							R.string.tip_comment_size, postInfo
									.getCommentCount()));
				}
			} else {
				bCommentDesc.set(CallbackDispatcher.getString3(
						R.string.tip_comment_size, postInfo
								.getCommentCount()));
			}
			// Styles the follow button and hides it on the viewer's own post.
			updateRelation(this, postInfo);
		};

	}

	public class HeaderItemViewModel {
		public StringObservable bTitle;
		public SubjectInfo mDataSource;
	}

	/**
	 * One cell of the gift grid. A null info is allowed and leaves the cell blank, which
	 * GiftGroupItemViewModel uses for padding. The label is the gift name, a line break, then the
	 * coin price followed by "金币".
	 */
	public class GiftItemViewModel {
		public final StringObservable bGiftRes = new StringObservable();
		public final StringObservable bGiftName = new StringObservable();
		public final BooleanObservable bIsCheck = new BooleanObservable(false);
		public VirtualGiftInfo mDataSource;
		public GiftItemViewModel(VirtualGiftInfo info) {
			mDataSource = info;
			if (info != null) {
				bGiftRes.set(info.getVfIcon());
				bGiftName.set(info.getVgName() + "\n" + info.getVgCoins() + "金币");
			}
		}
	}

	/**
	 * One page of the gift panel, always 10 cells. Example: a list of 3 gifts gives 3 filled cells
	 * followed by 7 blank ones.
	 */
	public class GiftGroupItemViewModel {
		public final ArrayListObservable<GiftItemViewModel> bGiftItems = new ArrayListObservable<GiftItemViewModel>(
				GiftItemViewModel.class);

		public GiftGroupItemViewModel(ArrayList<VirtualGiftInfo> info) {
			ArrayListObservable<GiftItemViewModel> newItems = new ArrayListObservable<GiftItemViewModel>(
					GiftItemViewModel.class);
			for (int i = 0; i < 10; i++) {
				VirtualGiftInfo gift = null;
				if (i < info.size()) {
					gift = info.get(i);
				}
				GiftItemViewModel git = new GiftItemViewModel(gift);
				newItems.add(git);
			}
			bGiftItems.setAll(newItems);
		}

		/**
		 * Clicks on blank padding cells are ignored because their mDataSource is null. The
		 * previous cell is unchecked before the new one is checked, which keeps a single
		 * selection.
		 */
		public final ItemClickCommand bOnGiftItemClickCommand = new ItemClickCommand() {

			@Override
			public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
				GiftItemViewModel viewModel = (GiftItemViewModel) parent
						.getItemAtPosition(position);
				if (viewModel != null && viewModel.mDataSource != null) {
					if(selectedGift != null) {
						selectedGift.bIsCheck.set(false);
					}
					selectedGift = viewModel;
					selectedGift.bIsCheck.set(true);
				}
			}
		};
	}

	/**
	 * One row of the recommended-goods list, filled by createGdItem.
	 */
	public class ItemGdViewModel {
		public PostGdInfo mDataSource;
		public final StringObservable bGdHeadUrl = new StringObservable();
		public final ObjectObservable bGdName = new ObjectObservable();
		public final StringObservable bGdPrice = new StringObservable();
		public final StringObservable bGdFrom = new StringObservable();
	}

	/**
	 * One comment row. mDataSource is typed as Object because the user-info command handles both
	 * PostInfo and PostCommentInfo, while createCommentItem stores a PostCommentInfo.
	 */
	public class ItemViewModel {
		public Object mDataSource;
		public WareInfo mWareInfo;
		/**
		 * Shares the outer loading flag, so every row reflects the same loading state.
		 */
		public final BooleanObservable bHeadLoadingVisibility = PostDetailViewModel.this.bHeadLoadingVisibility;
		public final BooleanObservable bHasPre = new BooleanObservable(true);
		public final BooleanObservable bOnlyComment = new BooleanObservable(
				false);
		public final StringObservable bCommentNum = new StringObservable();
		public final StringObservable bHeadUrl = new StringObservable();
		public final ObjectObservable bPostAuthor = new ObjectObservable();
		public final StringObservable bCommentTime = new StringObservable();
		public final StringObservable bPostContent = new StringObservable();
		public final StringObservable bPostFloor = new StringObservable();
		public final BooleanObservable bCanReply = new BooleanObservable(true);
		public final BooleanObservable bCanDetele = new BooleanObservable(false);
		public final BooleanObservable bCanPraise = new BooleanObservable(false);
		public final BooleanObservable bIsVip = new BooleanObservable(false);
		public final BooleanObservable bIsPostOwner = new BooleanObservable(
				true);
		public final BooleanObservable bPostContentUrlEnabled = new BooleanObservable(
				false);
		public final StringObservable bRoleType = new StringObservable();
		public final BooleanObservable bIsNotUserRole = new BooleanObservable(
				false);
		public final IntegerObservable bRoleTypeBg = new IntegerObservable();
		public final StringObservable bRelation = new StringObservable();
		public final IntegerObservable bRelationBg = new IntegerObservable();
		public final IntegerObservable bRelationTextColor = new IntegerObservable();
		public final IntegerObservable bBothFollowed = new IntegerObservable();
		public final BooleanObservable bRelationVisibility = new BooleanObservable(
				false);
		public final BooleanObservable bReplyLayVisibility = new BooleanObservable(
				false);
		public final StringObservable bReplyAuthor = new StringObservable();
		public final BooleanObservable bReplyIsVip = new BooleanObservable(
				false);
		public final StringObservable bReplyFloor = new StringObservable();
		public final StringObservable bReplyTime = new StringObservable();
		public final ObjectObservable bReplyContent = new ObjectObservable();
		public final BooleanObservable bIsFloor = new BooleanObservable(true);
		public final BooleanObservable bIsPraise = new BooleanObservable(false);
		public final StringObservable bPraiseSize = new StringObservable();
		public final StringObservable bBabyInfo = new StringObservable();
		public final BooleanObservable bHadWareInfo = new BooleanObservable(
				false);
		public final StringObservable bWareCoverUrl = new StringObservable();
		public final StringObservable bWareTitle = new StringObservable();
		public final StringObservable bWareDesc = new StringObservable();
		/**
		 * Tools dialog opened by bItemClickCommand; the report, copy, cancel and reply commands
		 * close it when it exists.
		 */
		BaseDialogViewModel dialog;
		public final IntegerObservable bCircle = new IntegerObservable(
				Color.parseColor("#e9e9e9"));

		public final ClickCommand bItemClickCommand = new ClickCommand() {

			@Override
			public void onClicked(View v) {
				// The dialog is bound with this row as its model, so its buttons run this row's
				// commands.
				dialog = bindDialogViewModel("COMMENT_TOOLS_DIALOG",
						ItemViewModel.this);
				dialog.show();
			}
		};

		public final ClickCommand bRepotCommend = new ClickCommand() {

			@Override
			public void onClicked(View v) {
				// Opens the report dialog for this comment, then closes the tools dialog.
				showError(mDataSource);
				if (dialog != null) {
					dialog.finish();
				}
			}
		};

		public final ClickCommand bCopyCommend = new ClickCommand() {

			@Override
			public void onClicked(View v) {
				// Parses the row's HTML content into parts and copies the first part with
				// non-empty text, then confirms with a toast.
				ClipboardManager manager = (ClipboardManager) getContext()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ArrayList<MixDataInfo> mixDatas = MixDataInfo.fromHtml(bPostContent
						.get());
				String content = null;
				for (MixDataInfo info : mixDatas) {
					// The empty-content test keeps the first match; later text parts do not
					// replace it.
					if (!TextUtils.isEmpty(info.getText())
							&& TextUtils.isEmpty(content)) {
						content = info.getText();
					}
				}
				manager.setText(content);
				ToastUtils.showShortToast(getContext(), "复制成功！");
				if (dialog != null) {
					dialog.finish();
				}
			}
		};

		public final ClickCommand bCancelClickCommand = new ClickCommand() {

			@Override
			public void onClicked(View v) {
				if (dialog != null) {
					dialog.finish();
				}
			}
		};

		// 直达购物链接
		public final ClickCommand bGotoInfoWareClickCommand = new ClickCommand() {

			// Opens the ware page in the in-app browser only when a ware with a non-empty URL is
			// attached.
			@Override
			public void onClicked(View v) {
				if (mWareInfo != null
						&& !TextUtils.isEmpty(mWareInfo.getUrl())) {
					Navigator.openCommonWeb(getContext(), mWareInfo.getUrl());
				}
			}
		};

		// 用户个人主页
		public final ClickCommand bUserInfoClickCommand = new ClickCommand() {

			// Builds the same minimal UserInfo from whichever source type the row holds; other
			// types are ignored.
			@Override
			public void onClicked(final View v) {
				if (mDataSource instanceof PostInfo) {
					PostInfo user = (PostInfo) mDataSource;
					UserInfo userInfo = new UserInfo();
					userInfo.setName(user.getUserName());
					userInfo.setIcon(user.getUserIcon());
					userInfo.setRole(user.getUserRole());
					userInfo.setId(user.getUid());
					Navigator.openUserHomePage(getContext(), userInfo);
				} else if (mDataSource instanceof PostCommentInfo) {
					PostCommentInfo user = (PostCommentInfo) mDataSource;
					UserInfo userInfo = new UserInfo();
					userInfo.setName(user.getUserName());
					userInfo.setIcon(user.getUserIcon());
					userInfo.setRole(user.getUserRole());
					userInfo.setId(user.getUid());
					Navigator.openUserHomePage(getContext(), userInfo);
				}
			}
		};

		public final ClickCommand bReplyClickCommand = new ClickCommand() {

			@Override
			public void onClicked(final View v) {
				// Hands the comment to the composer view so the next comment targets it, closes
				// the tools dialog and opens the comment drawer.
				if (mDataSource instanceof PostCommentInfo) {
					commentView.onCommentAdded((PostCommentInfo) mDataSource);
				}
				if (dialog != null) {
					dialog.finish();
				}
				bPostCommentVisible.set(true);
			}
		};

		public final ClickCommand bDeleteClickCommand = new ClickCommand() {

			@Override
			public void onClicked(final View v) {
				// Records the row and asks for confirmation. The row leaves bItems only after the
				// delete request succeeds.
				if (mDataSource instanceof PostCommentInfo) {
					pendingDeleteItem = ItemViewModel.this;
					showDeleteDialog((PostCommentInfo) mDataSource);
				}
			}
		};

		public final ClickCommand bPraiseClickCommand = new ClickCommand() {

			@Override
			public void onClicked(final View v) {
				// Praise on a comment uses the kind5 calls and records the row, so the response or
				// error can update it and then reset pendingPraiseItem.
				if (mDataSource instanceof PostCommentInfo) {
					pendingPraiseItem = ItemViewModel.this;
					PostCommentInfo comment = (PostCommentInfo) mDataSource;
					if (comment.isPraised()) {
						praiseModel.cancelPraiseKind5(comment.getId());
					} else {
						praiseModel.praiseKind5(comment.getId());
					}
				}
			}
		};

		public final ClickCommand bLoadPreCommend = new ClickCommand() {

			@Override
			public void onClicked(final View v) {
				// Asks the data model for the next page of newer comments.
				dataModel.loadNewerPage();
			}
		};
	}

	/**
	 * Gift panel pages, 10 cells each, rebuilt from each gift-list response.
	 */
	public final ArrayListObservable<GiftGroupItemViewModel> bGiftGroupItems = new ArrayListObservable<GiftGroupItemViewModel>(
			GiftGroupItemViewModel.class);
	/**
	 * Source of the post and its comments; getDataModel returns it for the paging base class.
	 */
	PostDetailListModel dataModel;
	PraiseModel praiseModel;
	private ReportModel reportModel;
	PostCommentViewModel.PostCommentView commentView;
	private int floorIndex;
	private UserFocusModel relationModel;
	FavoritesViewModel favoriteModel;
	RewardModel giftModel;
	private RewardListModel rewardModel;
	private String targetCommentId;
	/**
	 * Fixed in the constructor. When true the screen shows only comments: no header layout, no
	 * goods list and no goods toolbar.
	 */
	boolean onlyComment;
	public final BooleanObservable bPostToolStateVisible = new BooleanObservable(
			true);
	public final BooleanObservable bPostCommentVisible = new BooleanObservable(
			false);
	public final BooleanObservable bIsShowGiftPanle = new BooleanObservable(
			false);
	public final BooleanObservable bSingle = new BooleanObservable(
			false);
	/**
	 * Position that the list should scroll to, set after a rebuild or a local insert.
	 */
	public final IntegerObservable bScrollToPosition = new IntegerObservable();
	/**
	 * 0 in comments-only mode, meaning no header layout; otherwise the post header layout.
	 */
	public final IntegerObservable bHeaderTemplate = new IntegerObservable();
	public final IntegerObservable bGcoin = new IntegerObservable();

	public final BooleanObservable bGdPostToolStateVisible = new BooleanObservable(
			false);

	public final StringObservable bGdHeadUrl = new StringObservable();
	public final StringObservable bMoreGd = new StringObservable();

	public final StringObservable bCommentNum = new StringObservable();
	public final StringObservable bPraiseSize = new StringObservable();
	public final StringObservable bCommentSize = new StringObservable();

	public final StringObservable bFavoriteSize = new StringObservable();
	public final BooleanObservable bIsFavorite = new BooleanObservable(false);

	public final BooleanObservable bIsPraise = new BooleanObservable(false);
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<PostDetailViewModel.ItemViewModel>(
			ItemViewModel.class);

	public final ArrayListObservable<ItemGdViewModel> bGdItems = new ArrayListObservable<PostDetailViewModel.ItemGdViewModel>(
			ItemGdViewModel.class);

	public final BooleanObservable bIsEmpty = new BooleanObservable(false);

	public final HeaderViewModel bHeaderViewModel = new HeaderViewModel();

	/**
	 * A long press on a comment row opens the report dialog for that row's source.
	 */
	public final ItemLongClickCommand bOnItemLongClicked = new ItemLongClickCommand() {
		@Override
		public void onItemLongClicked(AdapterView<?> parent, View view, int position, long id) {
			ItemViewModel itemViewModel = (ItemViewModel) parent
					.getItemAtPosition(position);
			if (itemViewModel != null) {
				showError(itemViewModel.mDataSource);
			}
		}
	};
	/**
	 * A click on a goods row opens that good through openGdItem, skipping rows without a source.
	 */
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
			ItemGdViewModel itemViewModel = (ItemGdViewModel) parent
					.getItemAtPosition(position);
			if (itemViewModel != null && itemViewModel.mDataSource != null) {
				PostGdInfo gdInfo = itemViewModel.mDataSource;
				openGdItem(gdInfo);
			}
		}
	};

	// 打赏（送礼物）
	public final ClickCommand bDoRewardClickCommand = new ClickCommand() {

		// Needs a checked gift. The reward request carries the gift id, the post author's uid and
		// the post id. The panel closes and the selection clears before the response arrives.
		@Override
		public void onClicked(final View v) {
			if (selectedGift == null) {
				ToastUtils.showShortToast(getContext(), "请选择礼物！");
			} else {
				giftModel.reward("1", selectedGift.mDataSource.getId(),
						postInfo.getUid(), postInfo.getId());
				bIsShowGiftPanle.set(false);
				selectedGift.bIsCheck.set(false);
				selectedGift = null;
			}
		}
	};

	// 分享
	public final ClickCommand bShareClickCommend = new ClickCommand() {

		@Override
		public void onClicked(final View v) {
			share();
		}
	};

	// 点赞
	public final ClickCommand bPraiseClickCommand = new ClickCommand() {

		// Reuses the header's praise toggle, so the toolbar and header share one code path and one
		// state.
		@Override
		public void onClicked(final View v) {
			bHeaderViewModel.bPraiseClickCommand.onClicked(v);
		}
	};
	// 直达购物链接
	public final ClickCommand bGotoTaoBaoClickCommend = new ClickCommand() {

		// With more than one good it opens the gift panel in the same way as the header's reward
		// button. Otherwise it opens selectedGdInfo, which is the only good, or null when none was
		// built, in which case openGdItem does nothing.
		@Override
		public void onClicked(final View v) {

			if (postInfo.getPostGdInfos() != null && postInfo.getPostGdInfos().size() > 1) {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						if (selectedGift != null) {
							selectedGift.bIsCheck.set(false);
							selectedGift = null;
						}
						giftModel.sendVirtualGift("1");
						bGcoin.set(UserData.getGolds());
					}
				};
				runDeferred(runnable);
			} else {
				openGdItem(selectedGdInfo);
			}
		}
	};
	// 收藏
	public final ClickCommand bFavoriteClickCommand = new ClickCommand() {

		@Override
		public void onClicked(final View v) {
			bHeaderViewModel.bFavoriteClickCommand.onClicked(v);
		}
	};

	/**
	 * Opens the comment drawer in comments-only mode or when no good has been built. Otherwise it
	 * opens a separate comments-only screen for the post.
	 */
	public final ClickCommand bCommentClickCommand = new ClickCommand() {

		@Override
		public void onClicked(final View v) {
			if (onlyComment || selectedGdInfo == null) {
				bPostCommentVisible.set(true);
			} else {
				Navigator.openPostOnlyComment(getContext(), postInfo);
			}
		}
	};

	// 隐藏评论抽屉
	public final ClickCommand bHidePostCommentClickCommend = new ClickCommand() {

		// Closes the comment drawer and, when the host is a PostContentActivity, calls its
		// isControlsVisible.
		@Override
		public void onClicked(final View v) {
			bPostCommentVisible.set(false);
			if(getContext() instanceof PostContentActivity) {
				((PostContentActivity)getContext()).isControlsVisible();
			}
		}
	};

	// 拦截点击，不做处理
	public final ClickCommand bNotClickCommand = new ClickCommand() {

		// Deliberately empty so that clicks on the bound view stop there.
		@Override
		public void onClicked(final View v) {
		}
	};

	// 关闭打赏面板
	public final ClickCommand bCloseGiftPanleClickCommand = new ClickCommand() {

		@Override
		public void onClicked(final View v) {
			bIsShowGiftPanle.set(false);
		}
	};
	/**
	 * Tab sort value compared with "1" to "4" in addComment and in the follow response.
	 */
	private String sortType = "1";

	/**
	 * Creates every action model and registers this object as their listener. The reward list is
	 * scoped to the data model's source id, and targetCommentId takes the data model's owner id as
	 * the comment to scroll to on the first matching build.
	 */
	public PostDetailViewModel(Context context, FragmentHost host,
			PostCommentViewModel.PostCommentView commentView, PostDetailListModel dataModel,
			boolean onlyComment) {
		super(context, host);
		this.dataModel = dataModel;
		this.dataModel.addListener(this);
		this.praiseModel = new PraiseModel();
		this.praiseModel.addListener(this);
		this.reportModel = new ReportModel();
		this.reportModel.addListener(this);
		this.commentView = commentView;
		// A floorIndex of -1 means no row currently carries the comment-count heading.
		this.floorIndex = -1;
		this.relationModel = new UserFocusModel();
		this.relationModel.addListener(this);
		this.favoriteModel = new FavoritesViewModel();
		this.favoriteModel.setListener(this);
		this.giftModel = new RewardModel();
		this.giftModel.addListener(this);
		this.rewardModel = new RewardListModel("1", dataModel.getSourceId());
		this.rewardModel.addListener(this);
		targetCommentId = this.dataModel.getOwnerId();
		this.onlyComment = onlyComment;
		if (this.onlyComment) {
			bHeaderTemplate.set(0);
		} else {
			bHeaderTemplate.set(R.layout.uniq_post_content_header_new);
		}
		actionModel = new PostContributeModel();
		actionModel.addListener(this);
	}

	private PostContributeModel actionModel;

	/**
	 * Rebuilds the lists from dataModel. In full mode with goods, only the goods list is rebuilt
	 * and the comment rows are left as they were. Otherwise comments are deduplicated by id and
	 * turned into rows, the first floor comment gets the count heading, and the list may be
	 * scrolled.
	 */
	private void buildItems() {
		ArrayListObservable<ItemViewModel> newItems = new ArrayListObservable<PostDetailViewModel.ItemViewModel>(
				ItemViewModel.class);
		ArrayListObservable<ItemGdViewModel> newGdItems = new ArrayListObservable<PostDetailViewModel.ItemGdViewModel>(
				ItemGdViewModel.class);

		postInfo = dataModel.getPostInfo();
		floorIndex = -1;
		// Header binding and postOwnerId happen only in full mode; comments-only mode leaves them
		// untouched.
		if (postInfo != null && onlyComment == false) {
			bHeaderViewModel.bindPost(postInfo);
			postOwnerId = postInfo.getUid();
		}
		// 只添加推荐商品列表
		if (onlyComment == false) {
			// In full mode postInfo is dereferenced here, so this path needs dataModel to have a
			// post.
			ArrayList<PostGdInfo> gdarr = postInfo.getPostGdInfos();
			if (gdarr != null && gdarr.size() > 0) {
				for (PostGdInfo gd : gdarr) {
					ItemGdViewModel gidv = createGdItem(gd);
					if (gidv != null) {
						newGdItems.add(gidv);
					}
				}
				bGdItems.setAll(newGdItems);
				// bIsEmpty is taken from the comment rows, which this branch does not rebuild, not
				// from the goods list.
				bIsEmpty.set(bItems.isEmpty());
			} else {
				// 评论详情
				commentView.onPostChanged(postInfo);
				// When no newer page is loading, the scroll target is the growth in comment count.
				// Example: 20 rows shown and 30 comments loaded give 10. A matched target comment
				// overrides it, and values of zero or less cause no scroll.
				int scrollIndex = -1;
				if (!dataModel.isLoadingNewer()) {
					scrollIndex = dataModel.getItems().size() - bItems.size();
				}
				ArrayList<PostCommentInfo> commentInfos = new ArrayList<PostCommentInfo>();
				commentInfos.addAll(dataModel.getItems());
				// The inner loop drops a comment when the same id appears later, so the last
				// occurrence wins. Example: ids A, B, A produce rows B then A. The pairwise scan
				// takes n² comparisons.
				for (int i = 0; i < commentInfos.size(); i++) {
					PostCommentInfo element = commentInfos.get(i);
					for (int j = i + 1; j < commentInfos.size(); j++) {
						PostCommentInfo element2 = commentInfos.get(j);
						if (element.getId().equals(element2.getId())) {
							element = null;
							break;
						}
					}
					if (element != null) {
						ItemViewModel viewModel = null;
						// floorIndex was reset to -1 above, so only the first floor comment of
						// this build gets the count heading and records its position.
						if (floorIndex < 0 && element.isFloor()) {
							floorIndex = newItems.size();
							viewModel = createCommentItem(element, true);
						} else {
							viewModel = createCommentItem(element, false);
						}
						// The target comment is matched once; clearing targetCommentId stops later
						// builds from scrolling to it again.
						if (targetCommentId != null
								&& element.getId().equals(targetCommentId)) {
							// The position used is one more than the row's index among the new
							// rows.
							scrollIndex = newItems.size() + 1;
							targetCommentId = null;
						}
						if (viewModel != null) {
							newItems.add(viewModel);
						}
					}
				}
				bItems.setAll(newItems);
				bHeaderViewModel.bIsCommentEmpty.set(bItems.size() == 0);
				if (scrollIndex > 0) {
					bScrollToPosition.set(scrollIndex);
				}
			}
		} else {
			// Comments-only mode follows the same dedupe, heading and scroll rules as the
			// full-mode comment branch above.
			commentView.onPostChanged(postInfo);
			int scrollIndex = -1;
			if (!dataModel.isLoadingNewer()) {
				scrollIndex = dataModel.getItems().size() - bItems.size();
			}
			ArrayList<PostCommentInfo> commentInfos = new ArrayList<PostCommentInfo>();
			commentInfos.addAll(dataModel.getItems());
			for (int i = 0; i < commentInfos.size(); i++) {
				PostCommentInfo element = commentInfos.get(i);
				for (int j = i + 1; j < commentInfos.size(); j++) {
					PostCommentInfo element2 = commentInfos.get(j);
					if (element.getId().equals(element2.getId())) {
						element = null;
						break;
					}
				}
				if (element != null) {
					ItemViewModel viewModel = null;
					if (floorIndex < 0 && element.isFloor()) {
						floorIndex = newItems.size();
						viewModel = createCommentItem(element, true);
					} else {
						viewModel = createCommentItem(element, false);
					}
					if (targetCommentId != null
							&& element.getId().equals(targetCommentId)) {
						scrollIndex = newItems.size() + 1;
						targetCommentId = null;
					}
					if (viewModel != null) {
						newItems.add(viewModel);
					}
				}
			}
			bItems.setAll(newItems);
			bHeaderViewModel.bIsCommentEmpty.set(bItems.size() == 0);
			if (scrollIndex > 0) {
				bScrollToPosition.set(scrollIndex);
			}
		}
	}

	/**
	 * Returns one shop label for types 8 and 10, another for types 7 and 9, and an empty string
	 * for any other type.
	 */
	private String getShopTypeName(int type) {
		String name = "";
		if (type == 8 || type == 10) {
			name = "天猫";
		} else if (type == 7 || type == 9) {
			name = "淘宝";
		}
		return name;
	}

	/**
	 * Inserts a locally posted comment into the cached page result, at the end when append is true
	 * and at the front otherwise, so later rebuilds from that result keep it. Nothing happens when
	 * the result or its list is null.
	 */
	private void addCommentToData(PostCommentInfo comment, boolean append) {
		PostDetailData data = dataModel.getResult(append);
		if (data != null) {
			PostDetail postDetailInfo = data.getData();
			if (postDetailInfo != null && postDetailInfo.getDataList() != null) {
				if (append) {
					postDetailInfo.getDataList().add(comment);
				} else {
					postDetailInfo.getDataList().add(0, comment);
				}
			}
		}
	}

	/**
	 * Hides the follow button on the viewer's own post. Otherwise it takes the style for the
	 * relation value and hides the button when RelationUtils returns no style for it.
	 */
	private void updateRelation(HeaderViewModel viewModel, PostInfo data) {
		if (data.getUid().equals(UserData.getUserId())) {
			viewModel.bRelationVisibility.set(false);
		} else {
			viewModel.bRelationVisibility.set(true);
			RelationUtils.RelationStyle followStyle = RelationUtils.getFollowStyle(data
					.getUserRelation());
			if (followStyle != null) {
				viewModel.bRelationBg.set(followStyle.drawableRes);
			} else {
				viewModel.bRelationVisibility.set(false);
			}
		}
	}

	/**
	 * Besides building the row, this sets selectedGdInfo, so the last good built becomes the one
	 * that the single-good toolbar opens. The price is shown with a "¥ " prefix.
	 */
	private ItemGdViewModel createGdItem(PostGdInfo gdInfo) {
		ItemGdViewModel viewModel = new ItemGdViewModel();
		viewModel.mDataSource = gdInfo;
		selectedGdInfo = gdInfo;
		viewModel.bGdHeadUrl.set(gdInfo.getGdIcon());
		viewModel.bGdName.set(gdInfo.getGbName());
		viewModel.bGdPrice.set("¥ " + gdInfo.getGdPrice());
		String name = getShopTypeName(gdInfo.getGType());
		viewModel.bGdFrom.set(name);
		return viewModel;
	}

	/**
	 * Builds one comment row. Role 2 shows a shop badge and the signature; super users show an
	 * official badge; board masters of the post show a master badge; everyone else gets no badge.
	 * The baby info line is used for every role except 2. obtainFloor rows also carry the
	 * comment-count heading.
	 */
	private ItemViewModel createCommentItem(PostCommentInfo comment,
			boolean obtainFloor) {

		ItemViewModel result = new ItemViewModel();
		result.mDataSource = comment;
		result.bHeadUrl.set(comment.getUserIcon());

		result.bCommentTime.set(DateUtil.formatRelativeTime(comment.getCreateTime()));
		result.bPostContent.set(comment.getContent());
		result.bPostFloor.set(DateUtil.getFloorLabel(comment.getFloor()));
		result.bIsPraise.set(comment.isPraised());
		result.bCanPraise.set(true);
		result.bIsVip.set(comment.isVip());
		result.bPraiseSize.set(DateUtil.formatCompactCount(comment
				.getPraiseSize()));
		// Captured from the data model when the row is built and not updated afterwards.
		result.bHasPre.set(dataModel.reloadPage(false));
		result.bOnlyComment.set(onlyComment);
		result.bIsNotUserRole.set(false);
		if (2 == comment.getUserRole()) {
			if (!TextUtils.isEmpty(comment.getSignature())) {
				result.bBabyInfo.set(comment.getSignature());
			} else {
				result.bBabyInfo.set("");
			}
			result.bPostAuthor.set(comment.getUserName());
			result.bIsNotUserRole.set(true);
			result.bRoleType.set(getString(R.string.post_shopr));
			result.bRoleTypeBg.set(R.drawable.ic_post_shop_bg);
		} else {
			if (comment.isSuperUser()) {
				result.bPostAuthor.set(comment.getUserName());
				result.bIsNotUserRole.set(true);
				result.bRoleType.set(getString(R.string.post_official));
				result.bRoleTypeBg.set(R.drawable.ic_post_offical_bg);
			} else {
				result.bPostAuthor.set(comment.getUserName());
				if (isFamilyMember(comment.getUid())) {
					result.bIsNotUserRole.set(true);
					result.bRoleType.set(getString(R.string.post_role_master));
					result.bRoleTypeBg.set(R.drawable.ic_post_top_bg);
				}
			}
			result.bBabyInfo.set(RelationUtils.formatBabySexAndBirth(
					comment.getBabySex(), comment.getBabyBirthday()));
		}
		// Marks rows written by the post author, so this needs postOwnerId set, which happens only
		// in full mode.
		if (postOwnerId != null && postOwnerId.equals(comment.getUid())) {
			result.bIsPostOwner.set(true);
		} else {
			result.bIsPostOwner.set(false);
		}
		// Non-floor comments cannot be replied to and never show the author mark, even when the
		// author wrote them.
		if (!comment.isFloor()) {
			result.bIsFloor.set(false);
			result.bCanReply.set(false);
			result.bIsPostOwner.set(false);
		}
		// Deletion is offered only on the signed-in user's own comments.
		result.bCanDetele.set(comment.getUid().equals(UserData.getUserId()));
		if (obtainFloor) {
			result.bCommentNum.set(getString3(R.string.tip_comment_size,
					postInfo.getCommentCount()));
		}
		// A parent comment fills the quoted reply block with the parent's author, VIP flag, time
		// and floor.
		PostCommentInfo replyComment = comment.getParent();
		if (replyComment != null) {
			result.bReplyLayVisibility.set(true);
			result.bReplyAuthor.set(replyComment.getUserName());
			result.bReplyIsVip.set(replyComment.isVip());
			result.bReplyTime.set(DateUtil.formatRelativeTime(replyComment
					.getCreateTime()));
			result.bReplyFloor.set(DateUtil.getFloorLabel(replyComment.getFloor()));
			String content = null;
			ArrayList<MixDataInfo> mixDatas = MixDataInfo
					.fromHtml(replyComment.getContent());
			for (MixDataInfo info : mixDatas) {
				if (!TextUtils.isEmpty(info.getText())
						&& TextUtils.isEmpty(content)) {
					content = info.getText();
				}
			}
			// Raw content is used only when parsing yields no parts at all. Parts that all lack
			// text leave content null, which becomes "".
			if (content == null && mixDatas.isEmpty()) {
				content = replyComment.getContent();
			}
			if (TextUtils.isEmpty(content)) {
				content = "";
			}
			result.bReplyContent.set(EmojiUtil.toEmojiEditable(content));
		}
		return result;
	}

	/**
	 * Opens the report dialog for a post or comment object and gives the report view model its
	 * dialog so the report model can close it.
	 */
	private void showError(Object obj) {
		ReportViewModel reportViewModel = new ReportViewModel(obj,
				reportModel);
		BaseDialogViewModel reportDialog = bindDialogViewModel("REPORT_DIALOG",
				reportViewModel);
		reportViewModel.setDialog(reportDialog);
		reportDialog.show();
	}

	/**
	 * A formatted "0" becomes null so the praise label hides; praiseSize must not be null.
	 */
	private void setPraiseSize(String praiseSize) {
		bPraiseSize.set(praiseSize.equals("0") ? null : praiseSize);
	}

	/**
	 * Checks the uid against the post's board master list; with no post or no list the answer is
	 * false.
	 */
	private boolean isFamilyMember(String memberId) {
		if (postInfo != null && postInfo.getBoardMasterList() != null) {
			for (BabyFamilyMember member : postInfo.getBoardMasterList()) {
				if (memberId.equals(member.getUid())) {
					return true;
				}
			}
		}
		return false;
	}

	public void reportPost() {
		// Runs the header's report command without a view, opening the report dialog for the post.
		bHeaderViewModel.bReportClickCommand.onClicked(null);
	}

	public void openUserInfo() {
		// Opens the post editor for the current post.
		Navigator.startPostEdit(getContext(), postInfo);
	}

	public void refreshPostStatus() {
		// The contribute request's key is intercepted in onRequestStart and onRequestEnd, so a
		// waiting dialog covers it.
		actionModel.submitContribute(postInfo.getId());
	}

	/**
	 * Shows a newly posted comment locally when it belongs to the current sort tab, or reloads
	 * when it does not fit the loaded pages. Sort "4" inserts floor comments at the heading
	 * position, while other sorts append them. Every path ends by reloading the other tabs.
	 */
	@Override
	public void addComment(PostCommentInfo comment) {
		// Nothing is inserted when there is no post, or in full mode when the post has goods,
		// since that view shows goods instead of comments.
		if(postInfo == null || !onlyComment && postInfo.getPostGdInfos() != null && postInfo.getPostGdInfos().size() > 0) {
			return;
		}
		// Stamps the poster's current level so the new row matches rows loaded from the server.
		comment.setUserLevel(UserData.getLevel());
		boolean loadLater = false;
		// Sorts "1" and "4" take every comment, "3" takes only comments with an image part, and
		// "2" takes only comments by the post's author.
		if (sortType.equals("1") || sortType.equals("4")) {
			loadLater = true;
		} else if (sortType.equals("3")) {
			ArrayList<MixDataInfo> mixDatas = MixDataInfo.fromHtml(comment.getContent());
			String content = null;
			for (MixDataInfo info : mixDatas) {
				if (!TextUtils.isEmpty(info.getImgUrl())
						&& content == null) {
					content = info.getImgUrl();
				}
			}
			loadLater = !TextUtils.isEmpty(content);
		} else if (sortType.equals("2")) {
			loadLater = comment.getUid().equals(postInfo.getUid());
		}
		if (loadLater) {
			// With no rows shown, a full refresh replaces a local insert.
			if (bItems.isEmpty()) {
				dataModel.refresh();
			} else if (!dataModel.isLoaded()) {
				// Local insertion happens only while dataModel.isLoaded() is false. Sort "4" puts
				// new rows at the heading position and falls back to loading newer pages.
				if (sortType.equals("4")) {
					if (comment.isFloor()) {
						// The post's comment count is raised for floor comments only, before
						// deciding where the row goes.
						postInfo.setCommentCount(postInfo
								.getCommentCount() + 1);
						if (dataModel.shouldLoad(dataModel.getNewestResult(),
								false, false) == false) {
							// The new floor row takes the heading. Example: with floorIndex 3, the
							// old heading row's count is cleared, the new row goes in at 3 and the
							// old one moves to 4.
							if (floorIndex < 0) {
								floorIndex = bItems.size();
							} else {
								bItems.get(floorIndex).bCommentNum.set(null);
							}
							bItems.add(floorIndex,
									createCommentItem(comment, true));
							// Written to the front of the cached result, matching the insert
							// position.
							addCommentToData(comment, false);
							bScrollToPosition.set(floorIndex);
						} else {
							dataModel.loadNewerPage();
						}
					} else {
						if (dataModel.shouldLoad(dataModel.getNewestResult(),
								false, false) == false) {
							// A reply is placed at the heading position when it is in range. With
							// no heading it is appended. When the heading index is past the end,
							// newer pages are loaded instead, and the comment is still written
							// into the cached result.
							if (floorIndex >= 0 && floorIndex < bItems.size()) {
								bItems.add(floorIndex,
										createCommentItem(comment, false));
								bScrollToPosition.set(floorIndex);
							} else if (floorIndex < 0) {
								bItems.add(createCommentItem(comment, false));
							} else {
								dataModel.loadNewerPage();
							}
							addCommentToData(comment, false);
						} else {
							dataModel.loadNewerPage();
						}
					}

				} else {
					// Sorts other than "4" add floor comments at the end; the first such row on an
					// empty heading claims floorIndex.
					if (comment.isFloor()) {
						postInfo.setCommentCount(postInfo
								.getCommentCount() + 1);
						if (dataModel.shouldLoad(dataModel.getNewestResult(),
								true, false) == false) {
							if (floorIndex < 0) {
								floorIndex = bItems.size();
								bItems.add(createCommentItem(comment, true));
							} else {
								bItems.add(createCommentItem(comment, false));
							}
							addCommentToData(comment, true);
						} else {
							// When the shouldLoad check says more data is pending, the older page
							// is loaded instead of inserting locally.
							dataModel.loadOlderPage();
						}
					} else {
						if (dataModel.shouldLoad(dataModel.getNewestResult(),
								true, false) == false) {
							// Replies still go at the heading position when in range, and the
							// cached result receives them at its end.
							if (floorIndex >= 0 && floorIndex < bItems.size()) {
								bItems.add(floorIndex,
										createCommentItem(comment, false));
							} else if (floorIndex < 0) {
								bItems.add(createCommentItem(comment, false));
							} else {
								dataModel.loadOlderPage();
							}
							addCommentToData(comment, true);
						} else {
							dataModel.loadOlderPage();
						}
					}
				}
			}
		}
		// Runs for every comment, including ones skipped by the sort test.
		dataModel.loadOtherTabs();
	}

	/**
	 * Records a "6" tracking event with the good id, then opens the good. Types 7 and 8 open an
	 * item page and types 9 and 10 a shop page through AlibcTrade, each preferring the external id
	 * over the URL; other types open the URL in the in-app browser. getContext() must be an
	 * Activity for the AlibcTrade calls.
	 */
	public void openGdItem(PostGdInfo mDataSource) {
		if (mDataSource != null) {
			TrackModel.getInstance().track("6", mDataSource.getGdId());
			Map<String, String> map = new HashMap<String, String>();
			map.put("isv_code", "appisvcode");
			AlibcShowParams params = new AlibcShowParams(OpenType.Native, false);
			if (mDataSource.getGType() == 7 || mDataSource.getGType() == 8) {
				AlibcBasePage page = null;
				// The external id wins when it is non-empty; the URL is only the second choice.
				if (!mDataSource.getGExternalId().equals("")) {
					page = new AlibcDetailPage(mDataSource.getGExternalId());
				} else if (!mDataSource.getGdUrl().equals("")) {
					page = new AlibcPage(mDataSource.getGdUrl());
				}
				// The callbacks are empty, so trade success or failure produces no change on this
				// screen.
				AlibcTrade.show((Activity) getContext(), page, params, null,
						map, new AlibcTradeCallback() {
							@Override
							public void onTradeSuccess(TradeResult tradeResult) {
							}

							@Override
							public void onFailure(int code, String msg) {
							}
						});
			} else if (mDataSource.getGType() == 9 || mDataSource.getGType() == 10) {
				AlibcBasePage page = null;
				if (!mDataSource.getGExternalId().equals("")) {
					page = new AlibcShopPage(mDataSource.getGExternalId());
				} else if (!mDataSource.getGdUrl().equals("")) {
					page = new AlibcPage(mDataSource.getGdUrl());
				}
				AlibcTrade.show((Activity) getContext(), page, params, null,
						map, new AlibcTradeCallback() {
							@Override
							public void onTradeSuccess(TradeResult tradeResult) {
							}

							@Override
							public void onFailure(int code, String msg) {
							}
						});
			} else {
				// Other types open only when the URL is non-empty.
				if (!mDataSource.getGdUrl().equals("")) {
					Navigator.openCommonWeb(getContext(), mDataSource.getGdUrl());
				}
			}
		}
	}

	/**
	 * Removes the row equal to the given one and, for a floor comment, lowers the count and moves
	 * the heading. Example: rows r0, r1, F2, F3 with floorIndex 2; removing F2 keeps floorIndex at
	 * 2, F3 now sits there and receives the heading.
	 */
	public void removeComment(ItemViewModel comment) {
		for (int i = 0; i < bItems.size(); i++) {
			ItemViewModel item = bItems.get(i);
			if (item.equals(comment)) {
				bItems.remove(i);

				// Only floor rows affect the comment count and the heading position.
				if (comment.bIsFloor.get()) {
					postInfo.setCommentCount(postInfo
							.getCommentCount() - 1);
					// Removing a row before the heading, or leaving the heading index equal to the
					// new size, shifts floorIndex down by one.
					if (i < floorIndex || floorIndex == bItems.size()) {
						floorIndex--;
					}
					if (floorIndex >= 0 && floorIndex < bItems.size()
							&& bItems.get(floorIndex).bIsFloor.get()) {
						bItems.get(floorIndex).bCommentNum
								.set(getString3(R.string.tip_comment_size,
										postInfo.getCommentCount()));
					} else {
						// When no floor row sits at the adjusted index, no row carries the heading
						// any more.
						floorIndex = -1;
					}
				}
				break;
			}
		}
	}

	/**
	 * Confirming sends the delete request and closes the dialog; the row disappears only when
	 * onRequestResult sees the delete succeed.
	 */
	public void showDeleteDialog(final PostCommentInfo comment) {
		CommonDialogViewModel dialogViewModel = (CommonDialogViewModel) bindDialogViewModel(
				"DELETE_DIALOG", null);
		dialogViewModel.setOnBtnClickCallBack(new BaseDialogViewModel.OnBtnClickCallBack() {
			@Override
			public void onClick(View v, BaseDialogViewModel des) {
				dataModel.deleteComment(comment);
				des.finish();
			}
		});
		dialogViewModel.show();
	}

	/**
	 * Handles request failures per request key; error is cast to BaseEntity in most branches.
	 * Praise, report and deleted-post branches return false. Follow, reward, favorite and
	 * contribute branches return true. Other keys go to the base class.
	 */
	@Override
	public boolean handleTaskError(Runnable taskRunnable, String requestKey,
			Object error) {
		boolean shouldQuit = true;
		// For post praise, result code "30001" sets the praised flag and shows the success toast
		// without changing the count; any other code shows the failure toast.
		if (praiseModel.isKind4Praise(requestKey)) {
			if ("30001".equals(((BaseEntity) error).getResultCode())) {
				postInfo.setPraised(true);
				bIsPraise.set(postInfo.isPraised());
				ToastUtils.showLongResToast(getContext(), ResourceIds.praiseSuccess);
			} else {
				ToastUtils.showLongResToast(getContext(), ResourceIds.praiseFail);
			}
			shouldQuit = false;
		} else if (praiseModel.isKind4Cancel(requestKey)) {
			if ("30001".equals(((BaseEntity) error).getResultCode())) {
				postInfo.setPraised(false);
				bIsPraise.set(postInfo.isPraised());
			} else {
				ToastUtils.showLongResToast(getContext(), ResourceIds.cancelPraiseFail);
			}
			shouldQuit = false;
		} else if (praiseModel.isKind5Praise(requestKey)) {
			// For comment praise, the pending row is updated only on "30001" and is cleared either
			// way.
			if (pendingPraiseItem != null) {
				if ("30001".equals(((BaseEntity) error).getResultCode())) {
					PostCommentInfo comment = (PostCommentInfo) pendingPraiseItem.mDataSource;
					comment.setPraised(true);
					pendingPraiseItem.bIsPraise.set(comment.isPraised());
					ToastUtils.showLongResToast(getContext(),
							ResourceIds.praiseSuccess);
				} else {
					ToastUtils
							.showLongResToast(getContext(), ResourceIds.praiseFail);
				}
				pendingPraiseItem = null;
			}
			shouldQuit = false;
		} else if (praiseModel.isKind5Cancel(requestKey)) {
			if (pendingPraiseItem != null) {
				if ("30001".equals(((BaseEntity) error).getResultCode())) {
					PostCommentInfo comment = (PostCommentInfo) pendingPraiseItem.mDataSource;
					comment.setPraised(false);
					pendingPraiseItem.bIsPraise.set(comment.isPraised());
				} else {
					ToastUtils
							.showLongResToast(getContext(), ResourceIds.cancelPraiseFail);
				}
				pendingPraiseItem = null;
			}
			shouldQuit = false;
		} else if (reportModel.isPostReport(requestKey)
				|| reportModel.isCommentReport(requestKey)) {
			ToastUtils.showLongResToast(getContext(), R.string.tip_report_fail);
			shouldQuit = false;
		} else if (relationModel != null
				&& relationModel.isAddFocusResponse(requestKey)) {
			ToastUtils.showLongResToast(getContext(), R.string.relation_tip_follow_fail);
			shouldQuit = true;
		} else if (relationModel != null
				&& relationModel.isDelFocusResponse(requestKey)) {
			ToastUtils.showLongResToast(getContext(), R.string.relation_tip_follow_un_fail);
			shouldQuit = true;
		} else if (dataModel.isRequestKey(requestKey) && error != null
				&& "40001".equals(((BaseEntity) error).getResultCode())) {
			// Shows a deleted-post toast and finishes the screen 1000 ms later.
			ToastUtils.showLongToast(getContext(), "该帖子已经被删除!");
			postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1 * 1000);
			shouldQuit = false;
		} else if (giftModel.isRewardRequest(requestKey)) {
			// Code "79403" shows a low-balance toast and then opens the gold balance page in the
			// in-app browser; any other code shows a generic reward-failure toast.
			if ("79403".equals(((BaseEntity) error).getResultCode())) {
				ToastUtils.showShortToast(getContext(),"余额不足");
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						Navigator.openCommonWeb(getContext(),
								UrlProvider.getInstance()
										.getMyGoldsUrl());
					}
				};

				runDeferred(runnable);
			} else {
				ToastUtils.showShortToast(getContext(),"打赏失败，请稍后重试！");
			}
			shouldQuit = true;
		} else if (favoriteModel.isCancelFavoriteResponse(requestKey)) {
			ToastUtils.showLongResToast(getContext(),
					R.string.tip_favorites_cancel_fail);
			shouldQuit = true;
		} else if (favoriteModel.isAddFavoriteResponse(requestKey)) {
			ToastUtils.showLongResToast(getContext(),
					R.string.tip_favorites_fail);
			shouldQuit = true;
		} else if (actionModel.isPendingKey(requestKey)) {
			shouldQuit = true;
		} else {
			shouldQuit = super.handleTaskError(taskRunnable, requestKey, error);
		}
		return shouldQuit;
	}

	/**
	 * Delete, post-report, reward and contribute requests show a blocking waiting dialog and are
	 * intercepted. Praise, follow, favorite and reward-list requests run silently without reaching
	 * the base class. All other keys, including comment reports, go to the base class.
	 */
	@Override
	public boolean onRequestStart(String requestKey, int requestType) {
		boolean interception = false;
		if (!dataModel.isPendingDelete(requestKey)
				&& !reportModel.isPostReport(requestKey)
				&& !giftModel.isRewardRequest(requestKey)
				&& !actionModel.isPendingKey(requestKey)) {
			if (!praiseModel.isKind5Praise(requestKey)
					&& !praiseModel.isKind5Cancel(requestKey)
					&& !praiseModel.isKind4Praise(requestKey)
					&& !praiseModel.isKind4Cancel(requestKey)
					&& !relationModel.isAddFocusResponse(requestKey)
					&& !relationModel.isDelFocusResponse(requestKey)
					&& !favoriteModel.isAddFavoriteResponse(requestKey)
					&& !favoriteModel.isCancelFavoriteResponse(requestKey)
					&& !rewardModel.isRequestKey(requestKey)) {
				interception = super.onRequestStart(requestKey, requestType);
			}
		} else {
			showDefaultWaitingDialog();
			interception = true;
		}
		return interception;
	}

	@Override
	public boolean onModelAttached(String modelKey, DataModel model) {
		// A "DATA_GROUP_SEND_POST_KEY" attachment of the comment model triggers a silent refresh
		// before the base class handles the attachment.
		if (dataModel.equals(model) && "DATA_GROUP_SEND_POST_KEY".equals(modelKey)) {
			dataModel.refreshSilently();
		}
		return super.onModelAttached(modelKey, model);
	}

	/**
	 * Routes each successful response by request key. Comment pages rebuild the rows, praise and
	 * favorite responses adjust local counts and flags, follow responses restyle the header, gift
	 * lists fill the panel, and rewards refresh the rewarders strip.
	 */
	@Override
	public boolean onRequestResult(String requestKey, Object responseData,
			DataResult<?> result) {
		if (dataModel.isRequestKey(requestKey)) {
			PostDetailData data = (PostDetailData) responseData;
			PostDetail detail = data.getData();
			// An empty page counts as the end of the content, but the toast shows only during a
			// silent, not yet fully loaded and non-refreshing load.
			boolean shouldload = detail.getDataList()==null || detail.getDataList().isEmpty();
			if (shouldload && dataModel.isLoaded()==false && dataModel.isSilent() && !dataModel.isRefreshing()) {
				ToastUtils.showShortToast(getContext(), "没有更多内容~");
			}
			// Pull-to-refresh is enabled exactly when reloadPage(false) reports false.
			bRefreshEnabled.set(!getDataModel().reloadPage(false));
			buildItems();
		} else if (dataModel.isPendingDelete(requestKey)) {
			if (pendingDeleteItem != null) {
				removeComment(pendingDeleteItem);
				pendingDeleteItem = null;
			}
		} else if (praiseModel.isKind4Praise(requestKey)) {
			// The post's praise count is adjusted locally by one rather than reloaded, and both
			// the flag and the label follow it.
			postInfo.setPraised(true);
			postInfo.setPraiseValue(
					postInfo.getPraiseSize() + 1);
			bIsPraise.set(postInfo.isPraised());
			setPraiseSize(DateUtil.formatCompactCount(postInfo
					.getPraiseSize()));
			ToastUtils.showLongResToast(getContext(), ResourceIds.praiseSuccess);
			// Praise and report branches return false, while follow, gift-list and favorite
			// branches return true; reward and reward-list responses continue to the base class.
			return false;
		} else if (praiseModel.isKind4Cancel(requestKey)) {
			postInfo.setPraised(false);
			postInfo.setPraiseValue(
					postInfo.getPraiseSize() - 1);
			bIsPraise.set(postInfo.isPraised());
			setPraiseSize(DateUtil.formatCompactCount(postInfo
					.getPraiseSize()));
			return false;
		} else if (praiseModel.isKind5Praise(requestKey)) {
			if (pendingPraiseItem != null) {
				// Updates the row recorded at click time and then clears it, so a response
				// arriving after another click updates the newer row.
				PostCommentInfo comment = (PostCommentInfo) pendingPraiseItem.mDataSource;
				comment.setPraised(true);
				comment.setPraiseValue(
						comment.getPraiseSize() + 1);
				pendingPraiseItem.bIsPraise.set(comment.isPraised());
				pendingPraiseItem.bPraiseSize.set(DateUtil
						.formatCompactCount(comment.getPraiseSize()));
				ToastUtils.showLongResToast(getContext(), ResourceIds.praiseSuccess);
				pendingPraiseItem = null;
			}
			return false;
		} else if (praiseModel.isKind5Cancel(requestKey)) {
			if (pendingPraiseItem != null) {
				PostCommentInfo comment = (PostCommentInfo) pendingPraiseItem.mDataSource;
				comment.setPraised(false);
				comment.setPraiseValue(
						comment.getPraiseSize() - 1);
				pendingPraiseItem.bIsPraise.set(comment.isPraised());
				pendingPraiseItem.bPraiseSize.set(DateUtil
						.formatCompactCount(comment.getPraiseSize()));
				pendingPraiseItem = null;
			}
			return false;
		} else if (reportModel.isPostReport(requestKey)
				|| reportModel.isCommentReport(requestKey)) {
			ToastUtils.showLongResToast(getContext(),
					R.string.tip_report_success);
			return false;
		} else if (relationModel.isAddFocusResponse(requestKey)) {
			// After a follow, the relation becomes 2 under sort "2" and 1 otherwise, and the
			// header is restyled from it.
			ToastUtils.showLongResToast(getContext(),
					R.string.relation_tip_follow_success);
			if (header != null) {
				if ("2".equals(sortType)) {
					postInfo.setUserRelation(2);
				} else {
					postInfo.setUserRelation(1);
				}
			}

			updateRelation(header, postInfo);
			return true;
		} else if (relationModel.isDelFocusResponse(requestKey)) {
			ToastUtils.showLongResToast(getContext(),
					R.string.relation_tip_follow_un_success);
			if (header != null) {
				postInfo.setUserRelation(0);
			}
			updateRelation(header, postInfo);
			return true;
		} else if (giftModel.isGiftRequest(requestKey)) {
			// Splits the gift list into pages of 10. Example: 23 gifts start new pages at indexes
			// 0, 10 and 20, giving pages of 10, 10 and 3, with the last page padded with blank
			// cells.
			VirtualGiftListData giftData = (VirtualGiftListData) responseData;
			if (giftData.getData() != null) {
				ArrayListObservable<GiftGroupItemViewModel> items = new ArrayListObservable<PostDetailViewModel.GiftGroupItemViewModel>(GiftGroupItemViewModel.class);
				ArrayList<VirtualGiftInfo> gifts = ((VirtualGiftList) giftData.getData()).getDataList();
				ArrayList<VirtualGiftInfo> groupList = new ArrayList<VirtualGiftInfo>();
				for (int i = 0; i < gifts.size(); i++) {
					if(i%10 ==0) {
						if(groupList.size()>0) {
							items.add(new GiftGroupItemViewModel(groupList));
						}
						// GiftGroupItemViewModel reads the list only inside its constructor, so
						// the same list object can be cleared and refilled for the next page.
						groupList.clear();
					}
					groupList.add(gifts.get(i));
				}
				
				if(groupList.size()>0) {
					items.add(new GiftGroupItemViewModel(groupList));
				}
				
				bGiftGroupItems.setAll(items);
				// bSingle is true when there are fewer than two pages.
				bSingle.set(bGiftGroupItems.size()<2);
				bIsShowGiftPanle.set(true);
			}
			return true;
		} else if (giftModel.isRewardRequest(requestKey)) {
			// After a reward, the rewarders strip reloads silently and the user info is refreshed
			// so the gold balance follows.
			ToastUtils.showShortToast(getContext(), "谢谢打赏！");
			rewardModel.refreshSilently();
			new UserInfoModel().refreshUserInfo();
		} else if (rewardModel.isRequestKey(requestKey)) {
			// Reward-list pages rebuild the header's rewarders strip.
			bHeaderViewModel.updateRewards();
		} else if (favoriteModel.isCancelFavoriteResponse(requestKey)) {
			// Favorite counts and flags are adjusted locally by one in each direction.
			postInfo.setFavorites(false);
			postInfo.setCollectValue(
					postInfo.getCollectValue() - 1);
			bIsFavorite.set(postInfo.isFavorites());
			bFavoriteSize.set(DateUtil
					.formatCompactCount(postInfo.getCollectValue()));
			ToastUtils.showLongResToast(getContext(),
					R.string.tip_favorites_cancel_succeed);
			return true;
		} else if(favoriteModel.isAddFavoriteResponse(requestKey)) {
			postInfo.setFavorites(true);
			postInfo.setCollectValue(
					postInfo.getCollectValue() + 1);
			bIsFavorite.set(postInfo.isFavorites());
			bFavoriteSize.set(DateUtil
					.formatCompactCount(postInfo.getCollectValue()));
			ToastUtils.showLongResToast(getContext(),
					R.string.tip_favorites_succeed);
			return true;
		}
		return super.onRequestResult(requestKey, responseData, result);
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return dataModel;
	}

	/**
	 * Saves the comment at the top of the list for this post and tab, then reloads the comments
	 * around it. A negative focusedIndex uses item 0 but stores a null id. An index outside the
	 * loaded items does nothing.
	 */
	@Override
	public void refreshDetail() {
		int index = focusedIndex<0?0:focusedIndex;
		if(index<0 || index>=dataModel.getItems().size()) {
			return ;
		}
		
		PostCommentInfo commentInfo = (PostCommentInfo) dataModel.getItems().get(index);
		// A missing comment or id stores a null position and skips the reload.
		if (commentInfo == null || commentInfo.getId() == null) {
			AppPreferences.getInstance().setLastPostContentItem(
					postInfo.getId(), dataModel.getTabType(), null);
			return ;
		} else {
			if (focusedIndex >= 0) {
				AppPreferences.getInstance().setLastPostContentItem(
						postInfo.getId(), dataModel.getTabType(),
						commentInfo.getId());
			} else {
				AppPreferences.getInstance().setLastPostContentItem(
						postInfo.getId(), dataModel.getTabType(), null);
			}

			dataModel.refreshWithComment(commentInfo);
		}

		return;
	}

	/**
	 * Mirrors onRequestStart: the same request keys that opened the waiting dialog close it here
	 * and are intercepted.
	 */
	@Override
	public boolean onRequestEnd(String requestKey, int responseData) {
		boolean interception = false;
		if (!dataModel.isPendingDelete(requestKey)
				&& !reportModel.isPostReport(requestKey)
				&& !giftModel.isRewardRequest(requestKey)
				&& !actionModel.isPendingKey(requestKey)) {
			if (!praiseModel.isKind5Praise(requestKey)
					&& !praiseModel.isKind5Cancel(requestKey)
					&& !praiseModel.isKind4Praise(requestKey)
					&& !praiseModel.isKind4Cancel(requestKey)
					&& !relationModel.isAddFocusResponse(requestKey)
					&& !relationModel.isDelFocusResponse(requestKey)
					&& !favoriteModel.isAddFavoriteResponse(requestKey)
					&& !favoriteModel.isCancelFavoriteResponse(requestKey)
					&& !rewardModel.isRequestKey(requestKey)) {
				interception = super.onRequestEnd(requestKey, responseData);
			}
		} else {
			dismissWaitingDialog();
			interception = true;
		}
		return interception;
	}

	/**
	 * Shows any post already cached in the data model at once, then reloads the comments and the
	 * reward list.
	 */
	@Override
	public void loadDetail() {
		if(dataModel.getPostInfo()!=null) {
			buildItems();
		}
		dataModel.refresh();
		rewardModel.refresh();
	}

	/**
	 * Shares the post as type 9 with its title, the first text part as the summary and the first
	 * image part as the picture. The raw content is used only when parsing yields no parts. The
	 * favorites view model passed to the dialog closes the share dialog when it finishes.
	 */
	public void share() {
		if (postInfo != null) {
			ShareEntity shareEntity = new ShareEntity();
			shareEntity.type = 9;
			shareEntity.id = postInfo.getId();
			shareEntity.title = postInfo.getTitle();
			String content = null;
			String imgUrl = null;
			ArrayList<MixDataInfo> mixDatas = MixDataInfo.fromHtml(postInfo
					.getContent());
			for (MixDataInfo info : mixDatas) {
				if (!TextUtils.isEmpty(info.getText())
						&& TextUtils.isEmpty(content)) {
					content = info.getText();
				}
				if (!TextUtils.isEmpty(info.getImgUrl()) && imgUrl == null) {
					imgUrl = info.getImgUrl();
				}
			}
			if (content == null && mixDatas.isEmpty()) {
				content = postInfo.getContent();
			}
			if (!TextUtils.isEmpty(imgUrl)) {
				shareEntity.imgUrls = new ArrayList<String>();
				shareEntity.imgUrls.add(imgUrl);
			}

			shareEntity.summary = content;
			shareEntity.webUrl = ShareEntity.buildPostUrl(postInfo.getId());
			final ShareDialogViewModel des = new ShareDialogViewModel(
					getContext(), shareEntity);
			new WXShareDialog(getContext(),
					des, new PostFavoritesViewModel(getContext(),
							(FragmentHost) getContext(), postInfo) {
						@Override
						public void finish() {
							des.finish();
						}
					});
			des.setCancelable(true);
			des.setCanceledOnTouchOutside(true);
			des.show();
		}
	}

	@Override
	public void onDetailLoaded() {
		dataModel.refreshAll();
	}

	/**
	 * Closes the gift panel if open, otherwise the comment drawer, one per call, and returns true
	 * when it closed one; returns false when neither is open.
	 */
	@Override
	public boolean isLoading() {
		if(bIsShowGiftPanle.get()) {
			bIsShowGiftPanle.set(false);
			return true;
		} else if(bPostCommentVisible.get()) {
			bPostCommentVisible.set(false);
			return true;
		}
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Loads newer comments while the top of the list is within two positions of the heading;
		// with no heading, that means positions 0 and 1.
		if (view.getFirstVisiblePosition() <= floorIndex + 2) {
			getDataModel().loadNewerPage();
		}
		int sub = 0;
		if(view instanceof ListView) {
			sub = ((ListView)view).getHeaderViewsCount();
		}
		// Example: with one header view and first visible position 5, focusedIndex becomes 3.
		focusedIndex = view.getFirstVisiblePosition() - sub - 1;
		
		// A missing first child counts as offset 0.
		View firstVisibleItemView = view.getChildAt(0);
		int offset = firstVisibleItemView == null ? 0 : firstVisibleItemView
				.getTop();
		int status = 0;
		// Status 2 means scrolling down the list, either to a later first item or to the same item
		// moving up, and it hides the toolbar. Status 1 is the reverse and shows it. No movement
		// leaves the toolbar as it is.
		if (firstVisibleItem > lastFirstVisibleItem) {
			status = 2;
		} else if (firstVisibleItem < lastFirstVisibleItem) {
			status = 1;
		} else {
			if (offset < lastScrollOffset) {
				status = 2;
			} else if (offset > lastScrollOffset) {
				status = 1;
			} else {
				status = 0;
			}
		}
		// Saved for the next call's direction test.
		lastFirstVisibleItem = firstVisibleItem;
		lastScrollOffset = offset;

		if (status == 1) {
			if (bPostToolStateVisible.get() == false) {
				bPostToolStateVisible.set(true);
			}
		} else if (status == 2) {
			if (bPostToolStateVisible.get()) {
				bPostToolStateVisible.set(false);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// At the last item the older page is requested. When loadOlderPage returns false while the
		// list is idle (state 0), the toolbar is shown again.
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			if (!getDataModel().loadOlderPage()) {
				if(scrollState == 0) {
					bPostToolStateVisible.set(true);
				}
			}
		}
	}

}
