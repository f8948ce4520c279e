/*
 * Shows a paged list of users as bindable rows, each with a follow or unfollow button. The
 * constructor picks the list model's request parameters from the list type, and every list result
 * rebuilds all rows through loadItems and createItemViewModel. Pressing a row's follow button
 * stores that row in selectedItem and sends an add or remove request through the focus model. When
 * that request succeeds, onRequestResult updates the stored user's relation and redraws the button
 * with updateRelation. relationTypes keeps each user's relation as first loaded, so following
 * someone again can bring back their original value of 2.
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
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.ViewHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.RelationUtils.RelationStyle;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.HashMap;

public class UserListViewModel extends PagingLoadViewModel {
	/**
	 * Replaced as a whole by setAll each time the list model returns results, never appended to
	 * row by row.
	 */
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);
	/**
	 * A tap on a row opens that user's home page; a position with no item is ignored.
	 */
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			ItemViewModel itemViewModel = (ItemViewModel) adapterView
					.getItemAtPosition(position);
			if (null != itemViewModel) {
				openUserProfile(itemViewModel.mDataSource);
			}
		}
	};
	private UserListModel listModel;
	private UserFocusModel relationManager;
	private String type;
	/**
	 * Maps a user id to the relation value seen when its row was last built. It is overwritten on
	 * every rebuild and only read on follow success, to choose between 1 and 2.
	 */
	private HashMap<String, Integer> relationTypes = new HashMap<String, Integer>();

	/**
	 * think selects the request parameters and is kept in type, where "2" adds click reporting and
	 * club-style rows and "4" fixes the relation after a follow. Only "5" uses babyId and only "3"
	 * and "4" use shopId.
	 */
	public UserListViewModel(Context context, String think, String babyId,
			String shopId, ViewHost fragment) {
		super(context, fragment);

		// 根据列表类型选择请求参数，未知类型按类型1处理
		if ("1".equals(think)) {
			listModel = new UserListModel("2", "1", null);
		} else if ("2".equals(think)) {
			listModel = new UserListModel("2", "2", null);
		} else if ("3".equals(think)) {
			listModel = new UserListModel("1", "1", shopId);
		} else if ("4".equals(think)) {
			listModel = new UserListModel("1", "2", shopId);
		} else if ("5".equals(think)) {
			listModel = new UserListModel("1", babyId, null);
		}else{
			listModel = new UserListModel("2", "1", null);
		}
		// Both models report to this object, so list results and follow results all arrive in the
		// request callbacks below.
		listModel.addListener(this);

		relationManager = new UserFocusModel();
		relationManager.addListener(this);

		type = think;
	}

	private void openUserProfile(final UserInfo userInfo) {
		Navigator.openUserHomePage(getContext(), userInfo);

		// Only lists of type "2" report the click, using the user's name.
		if ("2".equals(type)) {
			EventReporter.trackClubHomepage(userInfo.getName());
		}
	}

	/**
	 * The current user's own row never shows a relation button. Other rows take their text,
	 * background, color and flags from RelationUtils, and a null style hides the button.
	 */
	private final void updateRelation(ItemViewModel itemVM) {
		if (itemVM.mDataSource.getId().equals(UserData.getUserId())) {
			itemVM.bRelationVisibility.set(false);
		} else
		{
			itemVM.bRelationVisibility.set(true);
			RelationStyle styleWrapper = RelationUtils.getFollowStyleForUser(itemVM.mDataSource);
			if (null != styleWrapper) {
				itemVM.bRelation.set(styleWrapper.text);
				itemVM.bRelationBg.set(styleWrapper.drawableRes);
				itemVM.bRelationTextColor.set(styleWrapper.colorValue);
				itemVM.bBothFollowed.set(styleWrapper.flags);
			}else{
				itemVM.bRelationVisibility.set(false);
			}
		}
	}

	/**
	 * Builds one row from a user. updateRelation runs before the role checks, so a role-2 user in
	 * a type "2" list still ends with the relation button hidden by the later set(false).
	 */
	private ItemViewModel createItemViewModel(final UserInfo dataModel) {
		ItemViewModel itemModel = new ItemViewModel();
		itemModel.mDataSource = dataModel;

		itemModel.bHeadUrl.set(dataModel.getIcon());
		itemModel.bFansNumVisible.set(false);

		// 给itemModel中的relation,即关系状态进行初始化
		relationTypes.put(dataModel.getId(), dataModel.getRelation());
		updateRelation(itemModel);

		if (!TextUtils.isEmpty(dataModel.getSignature())) {
			itemModel.bSignature.set(dataModel.getSignature());
		} else {
			itemModel.bSignature.set(null);
		}
		// Role 2 shows the signature as its description, if one is present. In a type "2" list the
		// description becomes the shop_desc text built from the signature, and a fans count is
		// shown. Example: signature "x" and 30 fans gives shop_desc("x") and fans_num(30).
		if (2 == dataModel.getRole()) {
			if (!TextUtils.isEmpty(dataModel.getSignature())) {
				// 个性签名
				itemModel.bBabyInfo.set(dataModel.getSignature());
			}
			itemModel.bName.set(dataModel.getName());
			if ("2".equals(type)) {
				itemModel.bBabyInfo.set(getString(R.string.shop_desc,
						new Object[] { dataModel.getSignature() }));
				itemModel.bFansNumVisible.set(true);
				itemModel.bFansNum.set(getString(R.string.fans_num,
						new Object[] { dataModel.getFans() }));
				itemModel.bRelationVisibility.set(false);
			}
		} else {
			// Other roles show a baby description only when baby info exists, and they also show a
			// VIP flag.
			BabyInfo babyInfo = dataModel.getBabyInfo();
			if (null != babyInfo) {
				itemModel
						.bBabyInfo.set(RelationUtils.getBabyDescription(babyInfo));
			}
			itemModel.bIsVip.set(dataModel.getIsVip());
			itemModel.bName.set(dataModel.getName());
		}

		return itemModel;
	}

	/**
	 * Rebuilds rows from every item the list model currently holds, so earlier pages are rebuilt
	 * as well, and publishes them in one setAll call.
	 */
	private void loadItems() {
		final ArrayList<UserInfo> items = listModel.getItems();
		ArrayListObservable<ItemViewModel> itemModels = new ArrayListObservable<ItemViewModel>(
				ItemViewModel.class);

		for (UserInfo dataModel : items) {
			itemModels.add(createItemViewModel(dataModel));
		}

		bItems.setAll(itemModels);
	}

	@Override
	protected boolean isLoadViewEnabled() {
		// The load view is enabled only while no rows exist.
		return bItems.isEmpty();
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return listModel;
	}

	@Override
	public void onDetailLoaded() {

	}

	/**
	 * Holds the bound values for one row. mDataSource is the same user object whose relation is
	 * changed by follow results.
	 */
	public class ItemViewModel {
		public UserInfo mDataSource;
		public final StringObservable bHeadUrl = new StringObservable();
		public final ObjectObservable bName = new ObjectObservable();
		public final ObjectObservable bSignature = new ObjectObservable();
		public final StringObservable bBabyInfo = new StringObservable();
		public final BooleanObservable bCoinVisibility = new BooleanObservable(
				false);
		public final BooleanObservable bRelationVisibility = new BooleanObservable(
				true);
		public final IntegerObservable bRelationBg = new IntegerObservable();
		public final IntegerObservable bRelationTextColor = new IntegerObservable();
		public final IntegerObservable bBothFollowed = new IntegerObservable();
		public final BooleanObservable bIsVip = new BooleanObservable(false);
		public final BooleanObservable bFansNumVisible = new BooleanObservable(
				false);
		public final StringObservable bFansNum = new StringObservable();
		public final StringObservable bRelation = new StringObservable();
		public final IntegerObservable bCircle = new IntegerObservable(
				Color.parseColor("#e9e9e9"));
		/**
		 * Read once from the dimension resource when the row is built.
		 */
		public final IntegerObservable bHeaderSize = new IntegerObservable(
				CallbackDispatcher.getResources().getDimensionPixelSize(
						R.dimen.user_list_head_size));

		public final ClickCommand bClickCommand = new ClickCommand() {
			@Override
			public void onClick(View view) {
				openUserProfile(mDataSource);
			}
		};
		public final ClickCommand bRelationClickCommand = new ClickCommand() {
			@Override
			public void onClick(View view) {
				// The toggle is passed to runDeferred and not called directly from the click.
				UserListViewModel.this.runDeferred(new Runnable() {
					@Override
					public void run() {
						refreshRelation();
					}
				});
			}
		};

		/**
		 * A relation of 0 sends a follow request, and 1 or 2 sends an unfollow request; any other
		 * value sends nothing. selectedItem is set first, because the result callback finds the
		 * row through it.
		 */
		final void refreshRelation() {
			if (null != mDataSource) {
				selectedItem = this;

				if (0 == mDataSource.getRelation()) {
					relationManager.addFocus(mDataSource.getId());
				} else if (2 == mDataSource.getRelation() || 1 == mDataSource.getRelation()) {
					relationManager.delFocus(mDataSource.getId());
				}
			}
		}
	}

	/**
	 * The row whose follow button was pressed last. If a second row is tapped before the first
	 * reply arrives, the reply updates the second row.
	 */
	private ItemViewModel selectedItem;

	@Override
	public boolean handleTaskError(Runnable task, String requestKey, Object result) {
		// Follow and unfollow failures only show a toast and count as handled; all other errors go
		// to the base class.
		boolean handleError = true;

		if (null != relationManager && relationManager.isAddFocusResponse(requestKey)) {
			ToastUtils.showShortResToast(getContext(), R.string.relation_tip_follow_fail);
		} else if (null != relationManager && relationManager.isDelFocusResponse(requestKey)) {
			ToastUtils.showShortResToast(getContext(), R.string.relation_tip_follow_un_fail);
		} else {
			handleError = super.handleTaskError(task, requestKey, result);
		}

		return handleError;
	}

	@Override
	public boolean onRequestStart(String requestKey, int startRet) {
		// Start events for follow requests return false without reaching the base class.
		if (relationManager.isAddFocusResponse(requestKey) || relationManager.isDelFocusResponse(requestKey)) {
			return false;
		}
		return super.onRequestStart(requestKey, startRet);
	}

	@Override
	public boolean onModelAttached(String requestKey, DataModel model) {
		if (listModel.equals(model)) {
			// When the list model attaches with this group key, the list refreshes silently before
			// the base class handles it.
			if ("POST_DATA_GROUP_KEY".equals(requestKey)) {
				listModel.refreshSilently();
			}
		}
		return super.onModelAttached(requestKey, model);
	}

	@Override
	public boolean onRequestResult(String requestKey, Object result, DataResult<?> allResult) {
		boolean handleResult = false;

		if (listModel.isRequestKey(requestKey)) {
			loadItems();
			handleResult = true;
		} else if (relationManager.isAddFocusResponse(requestKey)) {
			ToastUtils.showShortResToast(getContext(), R.string.relation_tip_follow_success);

			// Type "4" always sets 2. Other types set 2 only if the user was first loaded with 2,
			// and set 1 otherwise. Example: loaded as 2, unfollowed to 0, followed again gives 2;
			// loaded as 0 gives 1.
			if (selectedItem != null) {
				if ("4".equals(type)) {
					selectedItem.mDataSource.setRelation(2);
				} else {
					Integer value = relationTypes.get(selectedItem.mDataSource.getId());
					if (value != null && value == 2) {
						selectedItem.mDataSource.setRelation(2);
					} else {
						selectedItem.mDataSource.setRelation(1);
					}
				}
			}

			updateRelation(selectedItem);
			handleResult = true;
		} else if (relationManager.isDelFocusResponse(requestKey)) {
			ToastUtils.showShortResToast(getContext(), R.string.relation_tip_follow_un_success);

			if (selectedItem != null) {
				// An unfollow always resets the relation to 0, whatever the earlier value was.
				selectedItem.mDataSource.setRelation(0);
			}

			updateRelation(selectedItem);
			handleResult = true;
		} else {
			handleResult = super.onRequestResult(requestKey, result, allResult);
		}

		return handleResult;
	}

	@Override
	public boolean onRequestEnd(String requestKey, int endRet) {
		// End events for follow requests are also kept from the base class, matching
		// onRequestStart.
		if (relationManager.isAddFocusResponse(requestKey) || relationManager.isDelFocusResponse(requestKey)) {
			return false;
		}

		return super.onRequestEnd(requestKey, endRet);
	}

	@Override
	public void loadDetail() {
		// Loading details means refreshing the user list.
		listModel.refresh();
	}
}
