/*
 * Drives a screen that lists one user's posts under a profile header, binding both to the view
 * through observables. The constructor creates four loaders (post list, user info, follow
 * relation, report) and registers this view model as the listener of each. Request callbacks are
 * routed by request key: a post-list result rebuilds the rows from the loader's items, a user-info
 * result refills the header, and a follow or unfollow result rewrites the cached relation and
 * redraws the header. The userInfo field is shared by row building, row clicks and header
 * commands, so those reflect the profile only after it is set by the constructor or by a user-info
 * result.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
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
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 
 * 我的/ta的 帖子
 * 
 */
public class MyPostViewModel extends PagingLoadViewModel {
	/**
	 * Paged source of PostInfo entries; getDataModel hands it to the paging base class, and a
	 * result carrying its request key is what triggers rebuildItems.
	 */
	private MyPostModel postListLoader;
	private UserInfoModel userInfoLoader;
	private ReportModel reportLoader;
	/**
	 * Package-visible; sends the follow and unfollow requests queued by bRelationClickCommand,
	 * whose outcomes land in onRequestResult or handleTaskError.
	 */
	UserFocusModel relationLoader;
	/**
	 * Passed to the post loader and compared with "1" in onItemClick to choose the first argument
	 * of trackClickPost.
	 */
	private String sourceType;
	/**
	 * Profile being shown; null when the constructor got no user. updateHeader replaces it with
	 * each non-null user it receives, and follow results overwrite its relation locally.
	 */
	UserInfo userInfo;
	/**
	 * Never appended to; rebuildItems replaces the whole content with setAll.
	 */
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);
	/**
	 * Recomputed from bItems after every rebuild.
	 */
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);
	/**
	 * refreshData sets it to GONE and the next post-list result sets it back to VISIBLE.
	 */
	public final IntegerObservable bTitleVisibility = new IntegerObservable(
			View.VISIBLE);
	public final StringObservable bEmptyTip = new StringObservable();
	public final IntegerObservable bItemTemplate = new IntegerObservable();
	/**
	 * Resolves the tapped row through the adapter; a null item is ignored.
	 */
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {
			final ItemViewModel item = (ItemViewModel) parent
					.getItemAtPosition(position);
			if (item != null) {
				MyPostViewModel.this.onItemClick(item);
			}
		}
	};

	/**
	 * Bindings for one row, filled once by createItem; mDataSource keeps the PostInfo so the
	 * commands can open its detail page.
	 */
	public class ItemViewModel {

		public final StringObservable bCoverUrl = new StringObservable();// 封面
		public final StringObservable bImageNum = new StringObservable();
		public final StringObservable bBabyHeadUrl = new StringObservable();// 宝宝头像
		public final StringObservable ReadingValue = new StringObservable();// 阅读
		public final StringObservable FavoritesValue = new StringObservable();// 收藏
		public final StringObservable ReplyValue = new StringObservable();// 打赏
		public final StringObservable PraiseValue = new StringObservable();// 赞
		public final StringObservable bName = new StringObservable();// 名称
		public final StringObservable bTime = new StringObservable();// 时间
		public final StringObservable bTitle = new StringObservable();// 标题
		public final StringObservable bContent = new StringObservable();// 内容
		public final BooleanObservable bIsFavorites = new BooleanObservable(
				false);
		public final BooleanObservable bIsItemVip = new BooleanObservable(false);
		public final BooleanObservable bIsPraise = new BooleanObservable(false);
		public final StringObservable bComment = new StringObservable();

		public PostInfo mDataSource;

		/**
		 * This and the other three count commands open the same detail page as a row tap, but
		 * without the tracking events that onItemClick sends.
		 */
		public final ClickCommand bReadingClickCommand = new ClickCommand() {
			@Override
			public void onClick(View v) {
				Navigator.openPostContent(getContext(), mDataSource);
			}
		};

		public final ClickCommand bFavoritesClickCommand = new ClickCommand() {
			@Override
			public void onClick(View v) {
				Navigator.openPostContent(getContext(), mDataSource);
			}
		};
		public final ClickCommand bCommentClickCommand = new ClickCommand() {
			@Override
			public void onClick(View v) {
				Navigator.openPostContent(getContext(), mDataSource);
			}
		};

		public final ClickCommand bPraiseClickCommand = new ClickCommand() {
			@Override
			public void onClick(View v) {
				Navigator.openPostContent(getContext(), mDataSource);
			}
		};

	}

	/**
	 * With a null userInfo the post loader gets a null user id and the header stays empty until a
	 * user-info result arrives.
	 */
	public MyPostViewModel(Context context, String sourceType,
			UserInfo userInfo, FragmentHost fragmentHost) {
		super(context, fragmentHost);
		this.sourceType = sourceType;
		String userId = null;
		if (userInfo != null) {
			userId = userInfo.getId();
			this.userInfo = userInfo;
		}
		postListLoader = new MyPostModel(sourceType, userId, null);
		postListLoader.addListener(this);
		userInfoLoader = new UserInfoModel();
		userInfoLoader.addListener(this);
		relationLoader = new UserFocusModel();
		relationLoader.addListener(this);
		reportLoader = new ReportModel();
		reportLoader.addListener(this);
	}

	/**
	 * Rows are built into a separate list and swapped in with one setAll, so observers see one
	 * change rather than one per row.
	 */
	private void rebuildItems() {
		final ArrayListObservable<ItemViewModel> copy = new ArrayListObservable<MyPostViewModel.ItemViewModel>(
				ItemViewModel.class);
		for (int i = 0; i < postListLoader.getItems().size(); i++) {
			ItemViewModel item = createItem((PostInfo) postListLoader.getItems().get(i));
			if (item != null) {
				copy.add(item);
			}
		}
		bItems.setAll(copy);
		bIsEmpty.set(bItems.isEmpty());
	}

	/**
	 * The post's HTML content is split into MixDataInfo blocks and only the first non-empty text
	 * and the first image are used. For blocks [text "", image A, text "hi", image B], content
	 * becomes "hi" and the cover becomes A.
	 */
	private ItemViewModel createItem(final PostInfo source) {
		ItemViewModel model = new ItemViewModel();
		model.mDataSource = source;
		MixDataInfo img = null;
		String content = null;
		if (source != null) {
			// first text block becomes the content, first image the cover
			for (MixDataInfo dataInfo : MixDataInfo.fromHtml(source
					.getContent())) {
				// Once content holds a non-empty text, this test fails for every later block, so
				// the first text wins.
				if (!TextUtils.isEmpty(dataInfo.getText())
						&& TextUtils.isEmpty(content)) {
					content = dataInfo.getText();
				}
				// The img == null test keeps the first image only; later images are skipped.
				if (dataInfo != null && !TextUtils.isEmpty(dataInfo.getImgUrl())
						&& img == null) {
					img = dataInfo;
				}
			}
		}
		if (img != null) {
			model.bCoverUrl.set(img.getImgUrl());
		} else {
			model.bCoverUrl.set(null);
		}
		// An empty text is stored as null so the bound view sees no content.
		if (content == null || content.equals("")) {
			model.bContent.set(null);
		} else {
			model.bContent.set(content);
		}
		// When a profile user is present, name, VIP flag and avatar come from it for every row;
		// otherwise each post's own author fields are used.
		model.bName.set(userInfo != null ? userInfo.getName() : source.getUserName());
		model.bIsItemVip.set(userInfo != null ? userInfo.getIsVip() : source.isVip());
		model.bTitle.set(source.getTitle());
		model.bTime.set(DateUtil.formatRelativeTime(source.getCreateTimeMillis()));
		model.bBabyHeadUrl.set(userInfo != null ? userInfo.getIcon() : source.getUserIcon());
		model.bIsPraise.set(source.isPraised());
		model.bIsFavorites.set(source.isFavorites());
		// Counts become strings by concatenation, e.g. a hot value of 42 gives "42". The reply
		// field is fed from getPReward and bComment from getIsRecommended.
		model.ReadingValue.set("" + source.getHotValue());
		model.PraiseValue.set("" + source.getPraiseSize());
		model.FavoritesValue.set("" + source.getCollectValue());
		model.ReplyValue.set("" + source.getPReward());
		model.bComment.set("" + source.getIsRecommended());
		// The image-count badge is filled only for values above 1: 3 gives "3", while 0 or 1 give
		// null.
		if (source.getIsImage() > 1) {
			model.bImageNum.set("" + source.getIsImage());
		} else {
			model.bImageNum.set(null);
		}
		return model;
	}

	/**
	 * A null argument leaves the header unchanged; a non-null one first replaces the stored
	 * userInfo, so later commands and row builds use it.
	 */
	private void updateHeader(UserInfo userinfo) {
		if (userinfo != null) {
			userInfo = userinfo;
			bHeaderViewModel.bHeadUrl.set(userInfo.getIcon());
			BabyInfo babyInfo = userinfo.getBabyInfo();
			bHeaderViewModel.bFansNum.set(getString3(R.string.fans_num,
					new Object[] { userInfo.getFans() }));
			// A null or empty cover falls back to the advertisement image URL from UrlProvider.
			if (userinfo.getCover() != null
					&& !userInfo.getCover().equals("")) {
				bHeaderViewModel.bCoverUrl.set(userinfo.getCover());
			} else {
				bHeaderViewModel.bCoverUrl.set(UrlProvider.getInstance()
						.getAdImageUrl());
			}
			bHeaderViewModel.bFocusNum.set(getString3(R.string.focus_num,
					new Object[] { userinfo.getFocus() }));
			bHeaderViewModel.bSignature.set(userinfo.getSignature());
			bHeaderViewModel.bName.set(userinfo.getName());
			bHeaderViewModel.bIsVip.set(userinfo.getIsVip());
			bHeaderViewModel.bBabyInfo
					.set(RelationUtils.getBabyDescription(babyInfo));
			// The follow button and store flag are recomputed on every header update, which is how
			// follow results repaint them.
			updateFocusVisibility(userinfo);
		}
	}

	/**
	 * Opens the detail page first, then reports the click as type 1 when sourceType is "1" and
	 * type 2 otherwise; a club-post event is also sent when the profile's role is 2.
	 */
	private void onItemClick(ItemViewModel item) {
		Navigator.openPostContent(getContext(), item.mDataSource);
		if ("1".equals(sourceType)) {
			EventReporter.trackClickPost(1, item.mDataSource.getTitle(),
					item.mDataSource.getBoardName());
		} else {
			EventReporter.trackClickPost(2, item.mDataSource.getTitle(),
					item.mDataSource.getBoardName());
		}
		if (userInfo != null && 2 == userInfo.getRole()) {
			EventReporter.trackClubPostClick(1, item.mDataSource.getTitle());
		}
	}

	/**
	 * Header bindings; its commands read the outer userInfo, not mDataSource.
	 */
	public class HeaderViewModel {
		public final StringObservable bHeadUrl = new StringObservable();
		public final StringObservable bCoverUrl = new StringObservable();
		public final ObjectObservable bName = new ObjectObservable();
		public final BooleanObservable bIsVip = new BooleanObservable(false);
		public final ObjectObservable bLevel = new ObjectObservable();
		public final StringObservable bBabyInfo = new StringObservable();
		public final BooleanObservable bFocusVisibility = new BooleanObservable(
				true);
		public final IntegerObservable bRelationBg = new IntegerObservable();
		public final IntegerObservable bRelationTextColor = new IntegerObservable();
		public final IntegerObservable bBothFollowed = new IntegerObservable();
		public final BooleanObservable bInfoVisibility = new BooleanObservable(
				false);

		public final StringObservable bFansNum = new StringObservable();
		public final StringObservable bFocusNum = new StringObservable();
		public final StringObservable bSignature = new StringObservable();

		public final BooleanObservable bIsStoreInfo = new BooleanObservable(
				false);

		public final StringObservable bStoreImgUrl = new StringObservable();
		public final StringObservable bStoreName = new StringObservable();
		public final StringObservable bStoreDesc = new StringObservable();

		public final StringObservable bRelation = new StringObservable();

		public UserInfo mDataSource;

		public final IntegerObservable bCircle = new IntegerObservable(
				Color.parseColor("#e9e9e9"));
		/**
		 * Opens the profile's user list with the code "3" and request code 16 (the fans command
		 * below uses "4"). The context is cast to Activity, so a non-Activity context throws
		 * ClassCastException.
		 */
		public final ClickCommand bFocusClickCommand = new ClickCommand() {
			@Override
			public void onClick(View v) {
				if (userInfo != null) {
					Navigator.openUserList((Activity) getContext(),
							userInfo.getId(), "3", 16);
				}
			}
		};

		public final ClickCommand bFansClickCommand = new ClickCommand() {
			@Override
			public void onClick(View v) {
				if (userInfo != null) {
					Navigator.openUserList((Activity) getContext(),
							userInfo.getId(), "4", 16);
				}
			}
		};

		/**
		 * Opens the store page only when the profile has store info with a non-empty URL, and then
		 * logs the event with the profile's name.
		 */
		public final ClickCommand bGotoStoreCommend = new ClickCommand() {
			@Override
			public void onClick(View v) {
				if (userInfo != null && userInfo.getStoreInfo() != null) {
					if (!TextUtils.isEmpty(userInfo.getStoreInfo().getUrl())) {
						Navigator.openCommonWeb(getContext(), userInfo
								.getStoreInfo().getUrl());
						EventReporter.trackClubShopUrl(userInfo.getName());
					}

				}
			}
		};
		/**
		 * The request runs through runDeferred instead of being sent at once. Relation 0 sends a
		 * follow, 1 or 2 sends an unfollow, and any other value sends nothing.
		 */
		public final ClickCommand bRelationClickCommand = new ClickCommand() {
			@Override
			public void onClick(final View v) {
				Runnable r = new Runnable() {
					@Override
					public void run() {
						if (relationLoader != null && userInfo != null) {
							if (userInfo.getRelation() == 0) {
								relationLoader.addFocus(userInfo.getId());
							} else if (2 == userInfo.getRelation()
									|| 1 == userInfo.getRelation()) {
								relationLoader.delFocus(userInfo.getId());
							}

						}
					}
				};
				runDeferred(r);
			}
		};
	}

	public final HeaderViewModel bHeaderViewModel = new HeaderViewModel();

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return postListLoader;
	}

	/**
	 * Follow and unfollow failures show their own toast and return true. A report failure shows a
	 * toast but returns false. Every other key goes to the base class.
	 */
	@Override
	public boolean handleTaskError(Runnable actionOnError, String requestKey,
			Object resultObject) {
		if (relationLoader != null && relationLoader.isAddFocusResponse(requestKey)) {
			ToastUtils.showShortResToast(getContext(),
					R.string.relation_tip_follow_fail);
			return true;
		}
		if (relationLoader != null && relationLoader.isDelFocusResponse(requestKey)) {
			ToastUtils.showShortResToast(getContext(),
					R.string.relation_tip_follow_un_fail);
			return true;
		}
		if (reportLoader.isUserReport(requestKey)) {
			ToastUtils.showShortResToast(getContext(), R.string.tip_report_fail);
			return false;
		}
		return super.handleTaskError(actionOnError, requestKey, resultObject);
	}

	/**
	 * Follow, unfollow and report requests start without the base handling; user-info requests
	 * show the default waiting dialog, which onRequestEnd dismisses.
	 */
	@Override
	public boolean onRequestStart(String requestKey, int resultCode) {
		if (relationLoader.isAddFocusResponse(requestKey) || relationLoader.isDelFocusResponse(requestKey)
				|| reportLoader.isUserReport(requestKey)) {
			return false;
		}
		if (userInfoLoader.isUserInfoByIdResult(requestKey)) {
			showDefaultWaitingDialog();
			return false;
		}
		return super.onRequestStart(requestKey, resultCode);
	}

	/**
	 * Only the post loader attached under "POST_DATA_GROUP_KEY" triggers a silent refresh; every
	 * attachment is still passed to the base class.
	 */
	@Override
	public boolean onModelAttached(String modelKey, DataModel model) {
		if (postListLoader.equals(model)) {
			if ("POST_DATA_GROUP_KEY".equals(modelKey)) {
				postListLoader.refreshSilently();
			}
		}
		return super.onModelAttached(modelKey, model);
	}

	/**
	 * The post-list key is checked first. Follow success sets the relation to 1 and unfollow
	 * success sets it to 0 before updateHeader redraws the button. A report result only shows a
	 * toast and returns false.
	 */
	@Override
	public boolean onRequestResult(String requestKey, Object parameter,
			DataResult<?> result) {
		if (postListLoader.isRequestKey(requestKey)) {
			bTitleVisibility.set(View.VISIBLE);
			rebuildItems();
			return true;
		}
		if (userInfoLoader != null && userInfoLoader.isUserInfoByIdResult(requestKey)) {
			updateHeader(((UserInfo) parameter));
			return true;
		}
		if (relationLoader != null && relationLoader.isAddFocusResponse(requestKey)) {
			ToastUtils.showShortResToast(getContext(),
					R.string.relation_tip_follow_success);
			if (userInfo != null) {
				userInfo.setRelation(1);
			}
			updateHeader(userInfo);
			return true;
		}
		if (relationLoader != null && relationLoader.isDelFocusResponse(requestKey)) {
			ToastUtils.showShortResToast(getContext(),
					R.string.relation_tip_follow_un_success);
			if (userInfo != null) {
				userInfo.setRelation(0);
			}
			updateHeader(userInfo);
			return true;
		}
		if (reportLoader.isUserReport(requestKey)) {
			ToastUtils.showShortToast(getContext(), "已举报！");
			return false;
		}
		return super.onRequestResult(requestKey, parameter, result);
	}

	/**
	 * User info is reloaded only when the shown profile is the signed-in user's own, which needs a
	 * non-null id. The post list is refreshed silently in every case.
	 */
	public void refreshPosts() {
		if (userInfo != null && userInfo.getId().equals(UserData.getUserId())) {
			userInfoLoader.loadUserInfoById(UserData.getUserId());
		}
		postListLoader.refreshSilently();
	}

	private void updateFocusVisibility(UserInfo user) {
		// The follow button is hidden for a null user and for the signed-in user's own profile,
		// and otherwise takes the relation's label and look. Store info shows for any nonzero relation.
		if (user != null && !user.getId().equals(UserData.getUserId())) {
			bHeaderViewModel.bFocusVisibility.set(true);
			// A null style leaves the previous text, background and color in place.
			RelationUtils.RelationStyle relationStyle = RelationUtils.getFollowStyleForUser(user);
			if (null != relationStyle) {
				bHeaderViewModel.bRelation.set(relationStyle.text);
				bHeaderViewModel.bRelationBg.set(relationStyle.drawableRes);
				bHeaderViewModel.bRelationTextColor.set(relationStyle.colorValue);
			}
			if (user.getRelation() == 0) {
				bHeaderViewModel.bIsStoreInfo.set(false);
			} else {
				bHeaderViewModel.bIsStoreInfo.set(true);
			}
		} else {
			bHeaderViewModel.bFocusVisibility.set(false);
		}
	}

	/**
	 * Mirrors onRequestStart: the waiting dialog shown for a user-info request is dismissed here,
	 * and relation and report requests skip the base handling.
	 */
	@Override
	public boolean onRequestEnd(String requestKey, int resultCode) {
		if (relationLoader.isAddFocusResponse(requestKey) || relationLoader.isDelFocusResponse(requestKey)
				|| reportLoader.isUserReport(requestKey)) {
			return false;
		}
		if (userInfoLoader.isUserInfoByIdResult(requestKey)) {
			dismissWaitingDialog();
			return false;
		}
		return super.onRequestEnd(requestKey, resultCode);
	}

	/**
	 * User info is requested only when a profile was given. The post list uses a plain refresh
	 * here, unlike the silent one in refreshPosts.
	 */
	@Override
	public void loadDetail() {
		if (userInfoLoader != null && userInfo != null) {
			userInfoLoader.loadUserInfoById(userInfo.getId());
		}
		postListLoader.refresh();
	}

	@Override
	public void onDetailLoaded() {

	}

	/**
	 * Passes the current profile as it is, even when null.
	 */
	public void reportUser() {
		reportLoader.reportUser(userInfo);
	}

	/**
	 * Does nothing without a profile. The share carries type 20, the profile id, a title built
	 * from the name, the avatar as its only image, the signature and the personal page URL. A
	 * WXShareDialog is created with the view model, then the cancel flags are set and the view
	 * model is shown.
	 */
	public void shareProfile() {
		if (userInfo != null) {
			ShareEntity share = new ShareEntity();
			share.type = 20;
			share.id = userInfo.getId();
			share.title = "分享" + userInfo.getName() + "的个人主页";
			share.imgUrls = new ArrayList<String>();
			share.imgUrls.add(userInfo.getIcon());
			share.summary = userInfo.getSignature();
			share.webUrl = ShareEntity.buildPersonalPageUrl(userInfo.getId());
			ShareDialogViewModel contentViewModel = new ShareDialogViewModel(
					getContext(), share);
			new WXShareDialog(getContext(), contentViewModel);
			contentViewModel.setCancelable(true);
			contentViewModel.setCanceledOnTouchOutside(true);
			contentViewModel.show();
		}
	}

	/**
	 * Hides the title until the next post-list result sets it back to VISIBLE.
	 */
	@Override
	public void refreshData() {
		super.refreshData();
		bTitleVisibility.set(View.GONE);
	}

}
