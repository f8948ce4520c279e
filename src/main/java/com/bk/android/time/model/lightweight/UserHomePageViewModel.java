/*
 * Backs a user's home page with a profile header and a grouped list of boards, each showing a row
 * of three post tiles. The constructor registers this object as callback on three models: a paged
 * board list, a user-info loader and a follow model. loadDetail refreshes the board list and
 * reloads the profile. onRequestResult routes each answer by request key: board data rebuilds the
 * groups, profile data redraws the header, and follow answers flip the relation and restyle the
 * button. The shared userInfo is replaced by profile loads and changed in place by follow answers.
 */
package com.bk.android.time.model.lightweight;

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
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.StoreInfo;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.List;

public class UserHomePageViewModel extends PagingLoadViewModel {

	/**
	 * "1" selects the posts template, the posts empty tip and click-tracking code 1; any other
	 * value, including null, selects the reply template and code 2.
	 */
	private String							listType;
	private BannerJoinListModel				dataModel;
	private UserInfoModel					userInfoModel;		//查询个人信息
	UserFocusModel							followModel;
	/**
	 * Assigned only by updateHeader with a non-null value, so once set it never goes back to null;
	 * follow answers overwrite its relation in place.
	 */
	UserInfo								userInfo;

	public final ArrayListObservable<GroupItemViewModel>	bGroupItems		= new ArrayListObservable<GroupItemViewModel>(GroupItemViewModel.class);
	public final BooleanObservable							bIsEmpty		= new BooleanObservable(false);
	public final StringObservable							bEmptyTip		= new StringObservable();
	public final IntegerObservable							bItemTemplate	= new IntegerObservable();
	public final IntegerObservable							bHeaderTemplate	= new IntegerObservable();

	/**
	 * userInfo may be null; the header template is then left unset, and the board model gets a
	 * null user id.
	 */
	public UserHomePageViewModel(Context context, String listType, UserInfo userInfo, FragmentHost host) {
		super(context, host);
		this.listType = listType;
		String userId = null;
		if (null != userInfo) {
			userId = userInfo.getId();
			bHeaderTemplate.set(R.layout.uniq_home_page_header);
		}
		dataModel = new BannerJoinListModel(2, userId);
		dataModel.addCallback(this);
		if ("1".equals(listType)) {
			bEmptyTip.set(getString(R.string.tip_not_my_posts));
			bItemTemplate.set(R.layout.uniq_my_post_item);
		} else {
			bEmptyTip.set(getString(R.string.tip_not_my_comment));
			bItemTemplate.set(R.layout.uniq_my_reply_item);
		}
		userInfoModel = new UserInfoModel();
		userInfoModel.addCallback(this);
		followModel = new UserFocusModel();
		followModel.addCallback(this);
		// bHeaderViewModel is declared further down, but instance field initializers run before
		// the constructor body, so the header observables already exist here.
		updateHeader(userInfo);
	}

	/**
	 * A null argument changes nothing. Role 2 gets the store layout: a store block (only when
	 * store info exists), the signature in the baby-info slot, the plain name, an empty level and
	 * a visible fan count. Every other role hides the store block and fan count, and shows the
	 * baby description, the decorated name and the level text. The fan count text is written for
	 * every role, but it is only visible for role 2.
	 */
	private void updateHeader(UserInfo userInfo) {
		if (null != userInfo) {
			this.userInfo = userInfo;
			bHeaderViewModel.bHeadUrl.set(this.userInfo.getIcon());
			BabyInfo babyInfo = userInfo.getBabyInfo();
			bHeaderViewModel.bFansNum.set(getString(R.string.fans_num, this.userInfo.getFans()));
			StoreInfo storeInfo = userInfo.getStoreInfo();
			if (2 == userInfo.getRole()) {
				if (null != storeInfo) {
					bHeaderViewModel.bStoreImgUrl.set(storeInfo.getIcon());
					bHeaderViewModel.bStoreName.set(storeInfo.getName());
					bHeaderViewModel.bStoreDesc.set(storeInfo.getDesc());
					bHeaderViewModel.bIsStoreInfo.set(true);
				}
				bHeaderViewModel.bBabyInfo.set(this.userInfo.getSignature());
				bHeaderViewModel.bName.set(userInfo.getName());
				bHeaderViewModel.bLevel.set("");
				bHeaderViewModel.bFansNumVisible.set(true);
			} else {
				bHeaderViewModel.bFansNumVisible.set(false);
				bHeaderViewModel.bIsStoreInfo.set(false);
				bHeaderViewModel.bBabyInfo.set(RelationUtils.getBabyDescription(babyInfo));
				bHeaderViewModel.bName.set(getString(R.string.user_name_with_level_in_more, userInfo.getName()));
				bHeaderViewModel.bLevel.set(getString(R.string.user_level, userInfo.getLevel()));
			}
			// updateRelation dereferences the user id, so the user passed in must carry a non-null
			// id.
			updateRelation(userInfo);
		}
	}

	/**
	 * Posts list clicks are reported with 1 and reply list clicks with 2. A click on a role-2
	 * user's page also sends a club post event.
	 */
	private void openPost(ItemViewModel item) {
		Navigator.openPostContent(getContext(), item.mDataSource);
		if ("1".equals(listType)) {
			EventReporter.trackClickPost(1, item.mDataSource.getTitle(), item.mDataSource.getBoardName());
		} else {
			EventReporter.trackClickPost(2, item.mDataSource.getTitle(), item.mDataSource.getBoardName());
		}
		if ((null != userInfo) && (2 == userInfo.getRole())) {
			EventReporter.trackClubPostClick(1, item.mDataSource.getTitle());
		}
	}

	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter row is cast to ItemViewModel; a null row is ignored.
			ItemViewModel item = (ItemViewModel) parent.getItemAtPosition(position);
			if (null != item) {
				openPost(item);
			}
		}
	};

	public final HeaderViewModel	bHeaderViewModel	= new HeaderViewModel();

	/**
	 * Holds the observables bound to the header layout; updateHeader and updateRelation are the
	 * only writers in this class.
	 */
	public class HeaderViewModel {
		public final StringObservable	bHeadUrl					= new StringObservable();
		public final ObjectObservable	bName						= new ObjectObservable();
		public final ObjectObservable	bLevel						= new ObjectObservable();
		public final StringObservable	bBabyInfo					= new StringObservable();
		public final BooleanObservable	bCoinVisibility				= new BooleanObservable(false);
		public final BooleanObservable	bRelationVisibility			= new BooleanObservable(true);

		public final IntegerObservable	bRelationBg					= new IntegerObservable();
		public final IntegerObservable	bRelationTextColor			= new IntegerObservable();
		public final IntegerObservable	bBothFollowed				= new IntegerObservable();
		public final BooleanObservable	bFansNumVisible				= new BooleanObservable(false);
		public final StringObservable	bFansNum					= new StringObservable();

		public final BooleanObservable	bIsStoreInfo				= new BooleanObservable(false);
		public final StringObservable	bStoreImgUrl				= new StringObservable();
		public final StringObservable	bStoreName					= new StringObservable();
		public final StringObservable	bStoreDesc					= new StringObservable();

		public final StringObservable	bRelation					= new StringObservable();
		public final IntegerObservable	bCircle						= new IntegerObservable(Color.parseColor("#e9e9e9"));

		public final ClickCommand		bGotoStoreCommend			= new ClickCommand() {

			@Override
			public void onClick(View target) {
				// Navigates only when the user, the store info and a non-empty store URL are all
				// present; otherwise the click does nothing.
				if ((null != userInfo) && (null != userInfo.getStoreInfo()) && !TextUtils.isEmpty(userInfo.getStoreInfo().getUrl())) {
					Navigator.openCommonWeb(getContext(), userInfo.getStoreInfo().getUrl());
					EventReporter.trackClubShopUrl(userInfo.getName());
				}
			}
		};

		public final ClickCommand		bRelationClickCommand		= new ClickCommand() {

			@Override
			public void onClick(View target) {
				runDeferred(new Runnable() {

					@Override
					public void run() {
						if ((null != followModel) && (null != userInfo)) {
							// Relation 0 sends a follow request, and 1 or 2 sends an unfollow
							// request; any other value sends nothing. Because of the userInfo
							// check above, every follow answer handled later has a non-null
							// userInfo.
							if (0 == userInfo.getRelation()) {
								//用户未关注
								followModel.addFocus(userInfo.getId());
							} else if ((2 == userInfo.getRelation()) || (1 == userInfo.getRelation())) {
								//用户已关注				
								followModel.delFocus(userInfo.getId());
							}
						}
					}
				});
			}
		};

		public UserInfo	mDataSource;
	}

	/**
	 * One instance per board. bChildItems gets a single child only when the board has at least one
	 * post, and stays empty otherwise.
	 */
	public class GroupItemViewModel {

		public final StringObservable						bName		= new StringObservable();
		public final StringObservable						bCount		= new StringObservable();
		public final ArrayListObservable<ChildItemViewModel>	bChildItems	= new ArrayListObservable<ChildItemViewModel>(ChildItemViewModel.class);
	}

	/**
	 * One row of post tiles for a board. A click opens the board's habit history for the viewed
	 * user, passing a null user id when no user is known.
	 */
	public class ChildItemViewModel {

		public final ArrayListObservable<ItemViewModel>		bPostInfoItems	= new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
		public final ClickCommand							bOnClickCommand	= new ClickCommand() {

																				@Override
																				public void onClick(View target) {
																					if (mDataSource != null) {
																						String openUserId = null;
																						if (userInfo != null) {
																							openUserId = userInfo.getId();
																						}
																						Navigator.openHabitHistory(getContext(), openUserId, mDataSource.getId());
																					}
																				}
																			};

		public BoardInfo									mDataSource;

	}

	public class ItemViewModel {

		public final ObjectObservable	bContent	= new ObjectObservable();
		public final StringObservable	bImgPath	= new StringObservable();
		public final IntegerObservable	bImgBg		= new IntegerObservable();

		public PostInfo					mDataSource;

		/**
		 * idx1 is the board index and idx2 the tile index within the row, and both feed the
		 * placeholder colour choice. The post's HTML content is split into MixDataInfo pieces. The
		 * first piece with non-empty text becomes the content, and the first piece with an image
		 * URL becomes the image. A null postInfo skips parsing entirely.
		 */
		public ItemViewModel(PostInfo postInfo, int idx1, int idx2) {
			mDataSource = postInfo;
			String context = null;
			MixDataInfo imgInfo = null;
			if (null != mDataSource) {
				List<MixDataInfo> mDataInfoArray = MixDataInfo.fromHtml(mDataSource.getContent());
				for (MixDataInfo mixData : mDataInfoArray) {
					if (null != mixData) {
						if (!TextUtils.isEmpty(mixData.getText()) && TextUtils.isEmpty(context)) {
							context = mixData.getText();
						}
						if (!TextUtils.isEmpty(mixData.getImgUrl()) && (null == imgInfo)) {
							imgInfo = mixData;
						}
					}
				}
			}
			if (null != imgInfo) {
				bImgPath.set(imgInfo.getImgUrl());
			} else {
				bImgPath.set(null);
				// The sum ranges from 0 to 4. Only 1 and 2 pick the second and third colours; 0, 3
				// and 4 keep the first. Example: board 4, tile 0 gives 1+0=1, the second colour.
				// Board 2, tile 2 gives 2+2=4, the default.
				int idx = (idx1 % 3) + (idx2 % 3);
				int color = Color.parseColor("#F6EEE3");
				if (1 == idx) {
					color = Color.parseColor("#FEF6C7");
				} else if (2 == idx) {
					color = Color.parseColor("#FEF1FA");
				}
				bImgBg.set(color);
			}
			// context stays null when no piece has text, and that null is passed to the emoji
			// conversion as is.
			bContent.set(EmojiUtil.toEmojiEditable(context));

		}
	}

	/**
	 * The groups are built in a temporary list and published with one setAll call, so bound views
	 * see a single replacement. When getItems returns null, the previous groups stay shown. Each
	 * board with posts always gets exactly three tiles: extra posts are dropped and missing ones
	 * are padded with null. Example: one post gives tiles [post, null, null].
	 */
	private void buildGroups() {
		ArrayList<BoardInfo> boardInfos = dataModel.getItems();
		if (null != boardInfos) {
			ArrayListObservable<GroupItemViewModel> tempItems = new ArrayListObservable<GroupItemViewModel>(GroupItemViewModel.class);
			for (int k = 0; k < boardInfos.size(); k++) {
				BoardInfo boardInfo = boardInfos.get(k);
				GroupItemViewModel groupItem = new GroupItemViewModel();
				groupItem.bName.set(boardInfo.getName());
				groupItem.bCount.set(getString(R.string.habit_my_join_count_with_num, boardInfo.getMyJoinCount()));
				tempItems.add(groupItem);
				PostInfo[] postInfos = boardInfo.getPostInfoList();
				if (null != postInfos && postInfos.length > 0) {
					ChildItemViewModel childVm = new ChildItemViewModel();
					childVm.mDataSource = boardInfo;
					groupItem.bChildItems.add(childVm);
					for (int i = 0; i < 3; i++) {
						PostInfo postInfo = null;
						if (i < postInfos.length) {
							postInfo = postInfos[i];
						}
						ItemViewModel item = new ItemViewModel(postInfo, k, i);
						childVm.bPostInfoItems.add(item);
					}
				}
			}
			bGroupItems.setAll(tempItems);
		}
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return dataModel;
	}

	@Override
	public void loadDetail() {
		// The profile reload needs a known user id, so it is skipped when no userInfo was ever
		// supplied.
		dataModel.refresh();
		if ((null != userInfoModel) && (null != userInfo)) {
			userInfoModel.loadUserInfoById(userInfo.getId());
		}
	}

	@Override
	public void onDetailLoaded() {
	}

	@Override
	public boolean onRequestResult(String resultId, Object resultData, DataResult<?> rlData) {
		boolean result = true;
		if (dataModel.isRequestKey(resultId)) {
			buildGroups();
		} else if ((null != userInfoModel) && userInfoModel.isUserInfoByIdResult(resultId)) {
			updateHeader((UserInfo) resultData);
		} else if ((null != followModel) && followModel.isAddFocusResponse(resultId)) {
			ToastUtils.showShortResToast(getContext(), R.string.relation_tip_follow_success);
			if (null != userInfo) {
				// Relation 1 is recorded locally after a successful follow, and relation 0 after
				// an unfollow. The profile is not reloaded, so the button is restyled from this
				// local value.
				userInfo.setRelation(1);
			}
			updateRelation(userInfo);
		} else if ((null != followModel) && followModel.isDelFocusResponse(resultId)) {
			ToastUtils.showShortResToast(getContext(), R.string.relation_tip_follow_un_success);
			if (null != userInfo) {
				userInfo.setRelation(0);
			}
			updateRelation(userInfo);
		} else {
			result = super.onRequestResult(resultId, resultData, rlData);
		}
		return result;
	}

	@Override
	public boolean handleTaskError(Runnable todo, String resultId, Object params) {
		boolean result = true;
		if ((null != followModel) && followModel.isAddFocusResponse(resultId)) {
			ToastUtils.showShortResToast(getContext(), R.string.relation_tip_follow_fail);
		} else if ((null != followModel) && followModel.isDelFocusResponse(resultId)) {
			ToastUtils.showShortResToast(getContext(), R.string.relation_tip_follow_un_fail);
		} else {
			result = super.handleTaskError(todo, resultId, params);
		}
		return result;
	}

	@Override
	public boolean onRequestStart(String requestKey, int requestId) {
		boolean result = true;
		if (followModel.isAddFocusResponse(requestKey)) {
			result = false;
		} else if (followModel.isDelFocusResponse(requestKey)) {
			result = false;
		} else {
			result = super.onRequestStart(requestKey, requestId);
		}
		return result;
	}

	@Override
	public boolean onRequestEnd(String requestKey, int requestId) {
		boolean requset = true;
		if (followModel.isAddFocusResponse(requestKey)) {
			requset = false;
		} else if (followModel.isDelFocusResponse(requestKey)) {
			requset = false;
		} else {
			requset = super.onRequestEnd(requestKey, requestId);
		}
		return requset;
	}

	@Override
	public boolean onModelAttached(String modelKey, DataModel model) {
		// When the board model is attached under this key, it is refreshed silently. The base
		// class still processes the attachment afterwards.
		if (dataModel.equals(model) && "POST_DATA_GROUP_KEY".equals(modelKey)) {
			dataModel.refreshSilently();
		}
		return super.onModelAttached(modelKey, model);
	}

	/**
	 * The relation button is hidden on the current user's own page. Otherwise its text,
	 * background, text colour and flags come from RelationUtils, and a null style hides the
	 * button.
	 */
	private void updateRelation(UserInfo currentUserInfo) {
		if (currentUserInfo.getId().equals(UserData.getUserId())) {
			bHeaderViewModel.bRelationVisibility.set(false);
		} else {
			bHeaderViewModel.bRelationVisibility.set(true);
			RelationUtils.RelationStyle relationStyle = RelationUtils.getFollowStyleForUser(currentUserInfo);
			if (null != relationStyle) {
				bHeaderViewModel.bRelation.set(relationStyle.text);
				bHeaderViewModel.bRelationBg.set(relationStyle.drawableRes);
				bHeaderViewModel.bRelationTextColor.set(relationStyle.colorValue);
				bHeaderViewModel.bBothFollowed.set(relationStyle.flags);
			} else {
				bHeaderViewModel.bRelationVisibility.set(false);
			}
		}
	}
}
