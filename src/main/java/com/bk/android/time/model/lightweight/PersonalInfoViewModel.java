/*
 * Drives a profile screen: a header with avatar, cover, follower counts and VIP state, and a paged
 * list of the profile's posts. The constructor creates a post model, a user-info model and an
 * image-pick model, and registers this view model as the listener of all three. loadDetail shows
 * cached user info, then asks the server for fresh info and refreshes the posts. onRequestResult
 * routes each result by its request key: post results rebuild the rows, and user-info results fill
 * the header. A picked picture opens an editor, whose result comes back through onActivityResult
 * and is saved through the user-info model.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.entity.UserInfoData;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.EventReporter;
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

public class PersonalInfoViewModel extends PagingLoadViewModel {
	private boolean hasLoaded = false;
	/**
	 * Passed to MyPostModel, and compared with "1" in openItem to choose which click value is
	 * tracked.
	 */
	private String ownerId;
	/**
	 * Profile data used by the header and by every row: buildItem reads its name, icon and VIP
	 * flag, so it must be set before posts are turned into rows.
	 */
	UserInfo userInfo;
	private MyPostModel postModel;
	private UserInfoModel userModel;
	/**
	 * One image model serves both the cover and the head picker, so editingCover is the only thing
	 * that tells their results apart.
	 */
	AddImgModel imageModel;
	/**
	 * Set just before a gallery pick starts, and read when request code 8001 returns, to choose
	 * whether the edited picture becomes the cover or the head image.
	 */
	boolean editingCover;

	/**
	 * Replaced as a whole by refreshItems, and cleared when the user group attaches while logged
	 * out.
	 */
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<PersonalInfoViewModel.ItemViewModel>(
			ItemViewModel.class);
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);
	public final StringObservable bEmptyTip = new StringObservable();

	public final IntegerObservable bItemTemplate = new IntegerObservable();

	/**
	 * Hidden by refreshData and shown again once a post result arrives.
	 */
	public final IntegerObservable bTitleVisibility = new IntegerObservable(
			View.VISIBLE);

	/**
	 * One row per PostInfo, built only by buildItem; the count fields hold numbers already turned
	 * into strings.
	 */
	public class ItemViewModel {
		public PostInfo mDataSource;

		public final StringObservable bCoverUrl = new StringObservable();

		public final StringObservable bImageNum = new StringObservable();

		public final StringObservable bBabyHeadUrl = new StringObservable();
		
		
		public final StringObservable FavoritesValue = new StringObservable();
		
		public final StringObservable ReplyValue = new StringObservable();
		public final StringObservable PraiseValue = new StringObservable();
		public final StringObservable ReadingValue = new StringObservable();
	
		public final StringObservable bName = new StringObservable();

		public final StringObservable bTime = new StringObservable();

		public final StringObservable bTitle = new StringObservable();

		public final ObjectObservable bContent = new ObjectObservable();
		
		public final BooleanObservable bIsFavorites = new BooleanObservable(
				false);
		
		public final BooleanObservable bIsItemVip = new BooleanObservable(
				false);
		
		
		public final BooleanObservable bIsPraise = new BooleanObservable(
				false);
		

		public final StringObservable bComment = new StringObservable();

		/**
		 * The reading, favorites, comment and praise taps all just open the post, like a row
		 * click, but without the event tracking that openItem adds.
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
		

		/**
		 * Builds a UserInfo that carries only the post's uid, which is enough for the home-page
		 * navigation.
		 */
		public final ClickCommand bHeaderClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				UserInfo info=new UserInfo();
				info.setId(mDataSource.getUid());
				Navigator.openUserHomePage(getContext(), info);
			}
		};
	}

	/**
	 * Filled by applyUserInfo and loadUserInfo; its commands wrap navigation in a Runnable passed
	 * to the inherited runDeferred instead of navigating directly.
	 */
	public class HeaderViewModel {
		public final StringObservable bHeadUrl = new StringObservable();

		public final StringObservable bCoverUrl = new StringObservable();

		public final ObjectObservable bName = new ObjectObservable();

		public final StringObservable bBabyInfo = new StringObservable();

		public UserInfo mDataSource;

		public final BooleanObservable bFocusVisibility = new BooleanObservable(
				false);

		public final IntegerObservable bRelationBg = new IntegerObservable();

		public final IntegerObservable bBothFollowed = new IntegerObservable();

		public final BooleanObservable bIsOpenVip = new BooleanObservable(false);

		public final StringObservable bFansNum = new StringObservable();
		public final StringObservable bFocusNum = new StringObservable();
		
		
		public final StringObservable bSignature = new StringObservable();
		
		public final StringObservable bVipTime = new StringObservable();
		
		public final BooleanObservable bIsStoreInfo = new BooleanObservable(
				false);
		
		public final BooleanObservable bIsVip = new BooleanObservable(
				false);
		

		public final StringObservable bRelation = new StringObservable();

		public final IntegerObservable bCircle = new IntegerObservable(Color
				.parseColor("#e9e9e9"));

		/**
		 * Uses the outer userInfo id, so user info must be loaded first; the context is cast to
		 * Activity, so this view model needs an Activity context.
		 */
		public final ClickCommand bFocusClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				Runnable task = new Runnable() {
					@Override
					public void run() {
						Navigator.openUserList((Activity)getContext(), userInfo.getId(),"3", 16);
					}
				};
				runDeferred(task);
			}
		};

		public final ClickCommand bFansClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				Runnable task = new Runnable() {
					@Override
					public void run() {
						Navigator.openUserList((Activity)getContext(), userInfo.getId(), "4", 16);
					}
				};
				runDeferred(task);

			}
		};

		public final ClickCommand bOpenVipClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				Runnable task = new Runnable() {
					@Override
					public void run() {
						Navigator.openCommonWeb(
								getContext(),
								UrlProvider.getInstance()
										.getPrintGoodsListUrl());

					}
				};
				runDeferred(task);
			}
		};
		
		public final ClickCommand bFavoriteClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				Runnable task = new Runnable() {
					@Override
					public void run() {
						Navigator.openMyFavorite(getContext());

					}
				};
				runDeferred(task);
			}
		};
		
		public final ClickCommand bDraftClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				Runnable task = new Runnable() {
					@Override
					public void run() {
						Navigator.openMyContributePost(getContext());
					}
				};
				runDeferred(task);
			}
		};
		
		
		public final ClickCommand bCoinClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				Runnable task = new Runnable() {
					@Override
					public void run() {
						Navigator.openCommonWeb(
								getContext(),
								UrlProvider.getInstance()
										.getMyGoldsUrl());

					}
				};
				runDeferred(task);
			}
		};
		
		
		public final ClickCommand bIncomeClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				Runnable task = new Runnable() {
					@Override
					public void run() {
						Navigator.openMyEarningList(getContext());
					}
				};
				runDeferred(task);
			}
		};
		
		public final ClickCommand bOrderClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				Runnable task = new Runnable() {
					@Override
					public void run() {
						Navigator.openOrderGroupList(getContext());
					}
				};
				runDeferred(task);
			}
		};
		
		
		public final ClickCommand bDraftsClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				Runnable task = new Runnable() {
					@Override
					public void run() {
						Navigator.openMyPost(getContext(), "3");
					}
				};
				runDeferred(task);
			}
		};
		
		/**
		 * Returns silently when there is no user info or no store URL; the shop click is reported
		 * only after the page has been opened.
		 */
		public final ClickCommand bGotoStoreCommend = new ClickCommand() {

			@Override
			public void onClick(View v) {
				if(userInfo==null)return;
				if(userInfo.getStoreInfo()==null||TextUtils.isEmpty(userInfo.getStoreInfo().getUrl()))return;
				Navigator.openCommonWeb(getContext(), userInfo.getStoreInfo().getUrl());
				
				EventReporter.trackClubShopUrl(userInfo.getName());
			}
		};
		
		/**
		 * editingCover is set inside the deferred task before the pick starts, so the later 8001
		 * result updates the cover.
		 */
		public final ClickCommand bCoverCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				Runnable task = new Runnable() {
					@Override
					public void run() {
						editingCover = true;
						imageModel.startGalleryPick((Activity) getContext());
					}
				};
				runDeferred(task);
			}
		};

		/**
		 * Same flow as the cover command, but clears editingCover so the edited picture becomes
		 * the head image.
		 */
		public final ClickCommand bHeadClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				Runnable task = new Runnable() {
					@Override
					public void run() {
						editingCover = false;
						imageModel.startGalleryPick((Activity) getContext());
					}
				};
				runDeferred(task);
			}
		};
	}

	/**
	 * Casts the adapter item to ItemViewModel and ignores positions where it is null.
	 */
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ItemViewModel itemViewModel = (ItemViewModel) parent
					.getItemAtPosition(position);
			if (itemViewModel != null) {
				openItem(itemViewModel);
			}
		}
	};

	public final HeaderViewModel bHeaderViewModel = new HeaderViewModel();

	/**
	 * Builds the new rows in a separate list and swaps them in with one setAll, then mirrors
	 * emptiness into bIsEmpty for the empty-state view.
	 */
	private void refreshItems() {
		ArrayListObservable<ItemViewModel> items = new ArrayListObservable<ItemViewModel>(
				ItemViewModel.class);
		ItemViewModel newItem = null;
		for (int i = 0; i < postModel.getItems().size(); i++) {
			PostInfo info = postModel.getItems().get(i);
			newItem = buildItem(info);
			if (newItem != null) {
				items.add(newItem);
			}
		}
		bItems.setAll(items);
		bIsEmpty.set(bItems.isEmpty());
	}

	/**
	 * Splits the post HTML into parts and takes the first part with text as the excerpt and the
	 * first part with an image URL as the cover. For example, parts [image A, text "hi", image B]
	 * give cover A and excerpt "hi". Name, icon and VIP flag come from the profile's userInfo, not
	 * from the post.
	 */
	private ItemViewModel buildItem(PostInfo mDataSource) {
		String content = null;
		MixDataInfo mixInfo = null;
		ArrayList<MixDataInfo> dataInfos = null;
		ItemViewModel item = new ItemViewModel();
		item.mDataSource = mDataSource;
		if (mDataSource != null) {
			dataInfos = MixDataInfo.fromHtml(mDataSource.getContent());
			MixDataInfo aDataInfo = null;
			// The first text part is the excerpt, the first image part the cover
			for (int j = 0; j < dataInfos.size(); j++) {
				aDataInfo = dataInfos.get(j);
				if (!TextUtils.isEmpty(aDataInfo.getText())&& TextUtils.isEmpty(content)) {
					content = aDataInfo.getText();
				}
				if (aDataInfo != null&& !TextUtils.isEmpty(aDataInfo.getImgUrl())&& mixInfo == null) {
					mixInfo = aDataInfo;
				}
			}
		}
		if (mixInfo != null) {
			item.bCoverUrl.set(mixInfo.getImgUrl());
		} else {
			item.bCoverUrl.set(null);
		}

		// Null or empty text leaves the content unset; otherwise emoji codes are converted into an
		// Editable for display.
		if (content == null || content.equals("")) {
			item.bContent.set(null);
		} else {
			item.bContent.set(EmojiUtil.toEmojiEditable(content));
		}
		item.bName.set(userInfo.getName());
		item.bTitle.set(mDataSource.getTitle());
		item.bTime.set(DateUtil
				.formatRelativeTime(mDataSource.getCreateTimeMillis()));
		item.bBabyHeadUrl.set(userInfo.getIcon());

		item.bIsPraise.set(mDataSource.isPraised());
		item.bIsItemVip.set(userInfo.getIsVip());

		item.bIsFavorites.set(mDataSource.isFavorites());
		
		
		// Counts become strings by concatenating them with "", so a count of 0 shows as "0".
		item.ReadingValue.set(mDataSource.getHotValue()+"");
		item.PraiseValue.set(mDataSource.getPraiseSize()+"");
		item.FavoritesValue.set(mDataSource.getCollectValue()+"");
		item.ReplyValue.set(mDataSource.getPReward()+"");
		
		item.bComment.set(mDataSource.getIsRecommended()+"");
		
		// The image count shows only when above one: getIsImage() of 3 gives "3", and 1 or 0 gives
		// null.
		if (mDataSource.getIsImage() > 1) {
			item.bImageNum.set(mDataSource.getIsImage() + "");
		} else {
			item.bImageNum.set(null);
		}

		return item;
	}

	/**
	 * The post model is keyed by ownerId and the logged-in user id; a later login replaces it,
	 * because that id changes.
	 */
	public PersonalInfoViewModel(Context context, String ownerId,
			FragmentHost listener) {
		super(context, listener);
		this.ownerId = ownerId;
		postModel = new MyPostModel(ownerId, UserData.getUserId(), null);
		postModel.addListener(this);
		userModel = new UserInfoModel();
		userModel.addListener(this);
		imageModel = new AddImgModel(true);
		imageModel.addListener(this);

	}

	/**
	 * A null result is ignored, so the previous userInfo and header stay. An empty cover falls
	 * back to the ad image URL, and the follow and VIP state is then recomputed.
	 */
	private void applyUserInfo(UserInfo userInfo) {
		if (null != userInfo) {
			this.userInfo = userInfo;
			BabyInfo babyInfo = userInfo.getBabyInfo();
			bHeaderViewModel.bHeadUrl.set(this.userInfo.getIcon());
			
			bHeaderViewModel.bFansNum.set(getString(R.string.fans_num, userInfo.getFans()));
			userInfo.getStoreInfo();
			if (userInfo.getCover() != null
					&& !userInfo.getCover().equals("")) {
				bHeaderViewModel.bCoverUrl.set(userInfo.getCover());
			} else {
				bHeaderViewModel.bCoverUrl
						.set(UrlProvider.getInstance()
								.getAdImageUrl());
			}
			bHeaderViewModel.bFocusNum.set(getString(R.string.focus_num, userInfo.getFocus()));
			bHeaderViewModel.bSignature.set(userInfo.getSignature());
			
			bHeaderViewModel.bName.set(userInfo.getName());

			bHeaderViewModel.bBabyInfo.set(RelationUtils
					.getBabyDescription(babyInfo));
			updateFocusState(userInfo);
		}

	}

	@Override
	public void loadDetail() {
		// The cached info is read first so that rows built before the server replies still have a
		// name and icon. The fresh request uses the logged-in user id, not ownerId.
		userInfo = userModel.readLocalUserInfo();
		userModel.loadUserInfoById(UserData.getUserId());
		postModel.refresh();
	}

	public void reloadUserInfo() {
		userModel.loadUserInfoById(UserData.getUserId());
	}

	@Override
	public void onDetailLoaded() {
	}

	/**
	 * ownerId "1" tracks the click with value 1 and any other owner with 2; a club post click is
	 * also tracked when the profile role is 2.
	 */
	private void openItem(ItemViewModel item) {
		Navigator.openPostContent(getContext(), item.mDataSource);
		if ("1".equals(ownerId)) {
			EventReporter.trackClickPost(1, item.mDataSource.getTitle(), item.mDataSource.getBoardName());
		} else {
			EventReporter.trackClickPost(2, item.mDataSource.getTitle(), item.mDataSource.getBoardName());
		}
		if(userInfo==null)return;
		if(2==userInfo.getRole())
		{
			EventReporter.trackClubPostClick(1, item.mDataSource.getTitle());	
		}
	}

	/**
	 * On the user's own profile the follow control is hidden, and either the open-VIP entry or the
	 * VIP label with its expiry date (yyyy-MM-dd) is shown. On another profile the follow control
	 * is shown, and store info is flagged whenever the relation is not 0.
	 */
	private void updateFocusState(UserInfo userInfo) {
		if (null == userInfo || userInfo.getId().equals(UserData.getUserId())) {
			bHeaderViewModel.bFocusVisibility.set(false);
			if (!userInfo.getIsVip()) {
				bHeaderViewModel.bIsVip.set(false);
				bHeaderViewModel.bIsOpenVip.set(true);
			}
			else
			{
				bHeaderViewModel.bIsVip.set(true);
				bHeaderViewModel.bIsOpenVip.set(false);
				bHeaderViewModel.bVipTime.set("VIP用户(有效期至"+DateUtil.formatDate("yyyy-MM-dd", userInfo.getVuValidtime())+")");
			}
			
		} else {
			bHeaderViewModel.bFocusVisibility.set(true);
			
			if (userInfo.getRelation()==0) {
				bHeaderViewModel.bIsStoreInfo.set(false);
			} else {
				bHeaderViewModel.bIsStoreInfo.set(true);
			}
		}
	}

	/**
	 * The image model gets the first chance at the result; only unhandled results reach the 8001
	 * check.
	 */
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		boolean handled = imageModel.onActivityResult(activity,
				requestCode, resultCode, data);
		if (handled) {
			return;
		}
		// 8001: result of the image editor opened for the cover or the head image
		if (requestCode == 8001) {
			if (data != null) {
				String resizePath = data.getStringExtra("EXTRA_URL");
				if (editingCover) {
					bHeaderViewModel.bCoverUrl.set("file://"
							+ resizePath);
					userInfo.setCover(bHeaderViewModel.bCoverUrl.get());
				} else {
					bHeaderViewModel.bHeadUrl.set("file://"
							+ resizePath);
					userInfo.setIcon(bHeaderViewModel.bHeadUrl.get());
				}
				saveUserInfo();
			}
		}
	}

	/**
	 * Edit requests show a blocking wait dialog instead of the paging indicator, and user-info
	 * loads show nothing. Returning false for both keeps them out of the inherited handling, which
	 * only post requests reach.
	 */
	@Override
	public boolean onRequestStart(String requestKey, int page) {
		if (userModel.isEditUserInfoResult(requestKey)) {
			showDefaultWaitingDialog();
			return false;
		} else if (userModel.isUserInfoByIdResult(requestKey)) {
			return false;
		}
		return super.onRequestStart(requestKey, page);
	}

	/**
	 * Mirrors onRequestStart: closes the dialog opened for edits and skips the inherited handling
	 * for user-info loads.
	 */
	@Override
	public boolean onRequestEnd(String requestKey, int page) {
		if (userModel.isEditUserInfoResult(requestKey)) {
			dismissWaitingDialog();
			return false;
		} else if (userModel.isUserInfoByIdResult(requestKey)) {
			return false;
		}
		return super.onRequestEnd(requestKey, page);
	}

	/**
	 * Passes the whole current userInfo, including any picture set in onActivityResult, to
	 * updateUserInfoIfChanged.
	 */
	public void saveUserInfo() {
		userModel.updateUserInfoIfChanged(userInfo);
	}

	/**
	 * Post and user-info results are consumed and return true; the image and edit branches also
	 * reach the inherited handler.
	 */
	@Override
	public boolean onRequestResult(String requestKey, Object result,
			DataResult<?> optError) {

		if (postModel.isRequestKey(requestKey)) {
			bTitleVisibility.set(View.VISIBLE);
			refreshItems();
			return true;
		} else if (userModel != null
				&& userModel.isUserInfoByIdResult(requestKey)) {
			applyUserInfo((UserInfo) result);
			return true;
		} else if (imageModel.isAddImgKey(requestKey)) {
			// The picked picture opens the image editor, whose result returns as request code
			// 8001. This branch does not return and falls through to super.
			String imgPath = (String) result;
			Navigator.openImgEdit(getContext(), imgPath, 8001, true);
		} else if (userModel.isEditUserInfoResult(requestKey)) {
			UserInfoData data = (UserInfoData) result;
			ToastUtils.showShortResToast(getContext(),
					ResourceIds.editInfoSuccess);
			// A successful edit reloads the user info so that the header shows what the server
			// stored.
			if (data.getData() != null) {
				userModel.loadUserInfoById(UserData.getUserId());
			}
		}
		return super.onRequestResult(requestKey, result, optError);
	}

	@Override
	public boolean handleTaskError(Runnable runnable, String tag, Object data) {
		return super.handleTaskError(runnable, tag, data);
	}

	/**
	 * The paging base class reads postModel through this method, so it picks up the new instance
	 * after a login replaces it.
	 */
	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return postModel;
	}

	/**
	 * Group keys are matched by exact string. Both login states reload the header from the local
	 * cache, and a logged-out state also empties the post list.
	 */
	@Override
	public boolean onModelAttached(String groupKey, DataModel dataModel) {
		if (postModel.equals(dataModel)
				&& "POST_DATA_GROUP_KEY".equals(groupKey)) {
			postModel.refreshSilently();
		}
		if (dataModel.equals(userModel)
				&& "USER_DATA_GROUP_KEY".equals(groupKey)) {
			if (!UserData.isLoggedIn()) {
				loadUserInfo();
				bItems.clear();
				bIsEmpty.set(bItems.isEmpty());
			} else {
				loadUserInfo();
			}
		}
		return super.onModelAttached(groupKey, dataModel);
	}

	/**
	 * Fills only the header from cached data and does not recompute the follow or VIP state; it
	 * assumes the cache returns a non-null UserInfo.
	 */
	private void loadUserInfo() {
		userInfo = userModel.readLocalUserInfo();
		bHeaderViewModel.bHeadUrl.set(userInfo.getIcon());
		if (userInfo.getCover() != null && !userInfo.getCover().equals("")) {
			bHeaderViewModel.bCoverUrl.set(userInfo.getCover());
		} else {
			bHeaderViewModel.bCoverUrl.set(UrlProvider.getInstance()
					.getAdImageUrl());
		}
		bHeaderViewModel.bSignature.set(userInfo.getSignature());
		bHeaderViewModel.bName.set(userInfo.getName());
		bHeaderViewModel.bFansNum.set(getString(R.string.fans_num, userInfo.getFans()));
		bHeaderViewModel.bFocusNum.set(getString(R.string.focus_num, userInfo.getFocus()));
	}

	/**
	 * On login the user info is reloaded and a new post model is built for the new user id,
	 * registered and refreshed quietly. On logout only the VIP flag is cleared, so other header
	 * fields keep their old values.
	 */
	@Override
	public void onUserLoginStateChange(boolean logined) {
		if (logined) {// 登陆
			if (userModel != null) {
				userModel.loadUserInfoById(UserData.getUserId());
			}
			postModel = new MyPostModel(ownerId, UserData.getUserId(), null);
			postModel.addListener(this);
			postModel.refreshSilently();

		} else {// 登出
			bHeaderViewModel.bIsVip.set(false);
		}
		super.onUserLoginStateChange(logined);
	}

	/**
	 * The inherited refresh runs first; user info and posts reload only when logged in, and the
	 * title stays hidden until a post result makes it visible again.
	 */
	@Override
	public void refreshData() {
		super.refreshData();
		if (UserData.isLoggedIn()) {
			userModel.loadUserInfoById(UserData.getUserId());
			postModel.refreshSilently();
		}
		bTitleVisibility.set(View.GONE);
	}
}
