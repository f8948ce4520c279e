package com.bk.android.time.model.record;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.ItemLongClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.util.DateUtil;
import com.bk.android.time.data.UserData;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class GrowthListViewModel extends PagingLoadViewModel {

	/**
	 * Set from bItems.isEmpty() after each rebuild and each delete.
	 */
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);
	public static final String DELETE_TIP_DILOG = "DELETE_TIP_DILOG";
	private OnFillDataListener fillDataListener;
	private String currentBabyId;
	/**
	 * Set once refreshItems or loadMore starts a follow-up request; nothing in this class sets it
	 * back to false, so such a follow-up runs at most once per instance.
	 */
	private boolean loadRequested;

	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
			ItemViewModel item = (ItemViewModel) adapterView
					.getItemAtPosition(pos);
			if (item != null) {
				// Opens the add screen with the tapped record, so it is edited in place.
				Navigator.openGrowthAdd(getContext(), item.mDataSource);
			}
		}
	};

	public final ItemLongClickCommand bOnItemLongClicked = new ItemLongClickCommand() {
		@Override
		public void onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
			final ItemViewModel itemViewModel = (ItemViewModel) adapterView
					.getItemAtPosition(pos);
			if (itemViewModel != null) {
				CommonDialogViewModel dialogViewModel = (CommonDialogViewModel) bindDialogViewModel(
						DELETE_TIP_DILOG, null);
				dialogViewModel.setOnBtnClickCallBack(new BaseDialogViewModel.OnBtnClickCallBack() {
					@Override
					public void onClick(View view,
							BaseDialogViewModel dialogViewModel) {
						// The item leaves the shown list and the list model before the record goes
						// to uploadNewRecord, so the list updates without waiting for the upload.
						bItems.remove(itemViewModel);
						bIsEmpty.set(bItems.isEmpty());
						recordListModel.getItems().remove(
								itemViewModel.mDataSource);
						recordRepository
								.uploadNewRecord(itemViewModel.mDataSource);
						dialogViewModel.finish();
					}
				});
				dialogViewModel.show();
			}
		}
	};

	/**
	 * Shared list model keyed "3"; onDetailLoaded removes that instance from the registry while
	 * this field still holds it.
	 */
	RecordLsitModel recordListModel = RecordLsitModel.getInstance("3", null);
	RecordSyncModel recordRepository;
	private BabyInfoManager babyInfoModel;

	public GrowthListViewModel(Context context, FragmentHost fragmentHost) {
		super(context, fragmentHost);
		// Registers as a listener on all three models so their request callbacks reach the
		// overrides below.
		recordListModel.addListener(this);
		recordRepository = new RecordSyncModel();
		recordRepository.addListener(this);
		babyInfoModel = BabyInfoManager.getInstance();
		babyInfoModel.addListener(this);
	}

	public void setOnFillDataListener(OnFillDataListener listener) {
		fillDataListener = listener;
	}

	@Override
	public boolean handleTask(Runnable r, String key, int type) {
		// Base task handling runs only for a key that both the list model and the sync model
		// accept; any other key returns false.
		if (recordListModel.matchesRequest(key)
				&& recordRepository.isSyncListKey(key))
			return super.handleTask(r, key, type);
		return false;
	}

	@Override
	public boolean handleTaskError(Runnable r, String key, Object errorResult) {
		if (recordListModel.matchesRequest(key)
				&& recordRepository.isSyncListKey(key))
			return super.handleTaskError(r, key, errorResult);
		return false;
	}

	/**
	 * Rebuilds every item from the list model, then chooses a follow-up. An empty list requests
	 * new records if there are any, or else calls loadMore. A list with no local records requests
	 * once. With fewer than 20 items and new records waiting it also requests once, e.g. 12 items
	 * plus new records gives one requestRecords. Any other case calls loadMore. The fill listener
	 * is told last.
	 */
	private void refreshItems() {
		ArrayList<RecordInfo> list = recordListModel.getItems();
		BabyInfo babyInfo = BabyInfoManager.getInstance().getChosenBaby(
				UserData.getUserId());

		ArrayListObservable<ItemViewModel> items = new ArrayListObservable<ItemViewModel>(
				ItemViewModel.class);
		for (int i = 0; i < list.size(); i++) {
			items.add(createItemViewModel(list.get(i), i, babyInfo));
		}
		bItems.setAll(items);
		bIsEmpty.set(bItems.isEmpty());

		if (list.isEmpty()) {
			if (recordListModel.hasNewRecords()) {
				recordListModel.requestRecords();
			} else {
				loadMore();
			}
		} else {
			if (!recordListModel.hasLocalRecords()) {
				if (!loadRequested) {
					loadRequested = true;
					recordListModel.requestRecords();
				}
			} else if (recordListModel.getItems().size() < 20
					&& recordListModel.hasNewRecords()) {
				if (!loadRequested) {
					loadRequested = true;
					recordListModel.requestRecords();
				}
			} else {
				loadMore();
			}
		}

		if (fillDataListener != null) {
			fillDataListener.onFillData();
		}

	}

	/**
	 * Resends pending records only on the first call, because of loadRequested.
	 */
	private void loadMore() {
		if (!loadRequested) {
			loadRequested = true;
			recordRepository.resendPendingRecords();
		}
	}

	protected ItemViewModel createItemViewModel(RecordInfo source, int pos,
			BabyInfo babyInfo) {
		ItemViewModel item = new ItemViewModel();
		item.mDataSource = source;
		// Weight and height are HTML snippets with the numbers coloured; the age is set only when
		// the chosen baby has a birthday, measured up to the record's day.
		item.bWeight.set("体重  <font color='#f8bf3b'>" + source.getWeight()
				+ "KG</font>");
		item.bHeight.set("身高  <font color='#f8bf3b'>" + source.getHeight()
				+ "CM</font>");
		item.bDate.set(DateUtil.formatDate("yyyy-MM-dd", source.getDay()));
		if (babyInfo != null && !TextUtils.isEmpty(babyInfo.getBrithday())) {
			item.bAge.set(DateUtil.formatAge(babyInfo.getBrithday(),
					source.getDay()));
		}
		return item;
	}

	@Override
	public boolean onRequestStart(String actionName, int actionType) {
		// For a sync key, a finished refresh becomes a running one when items are shown, otherwise
		// the load view appears. A list request during a running refresh changes nothing. Other
		// list keys show the footer spinner when items exist, or fall to the base handling when
		// the list is empty.
		if (recordListModel.isRequestKey(actionName)
				|| recordListModel.matchesRequest(actionName)
				|| recordRepository.isSyncListKey(actionName)) {
			if (recordRepository.isSyncListKey(actionName)) {
				if (bRefreshComplete.get()) {
					if (!bItems.isEmpty()) {
						bRefreshComplete.set(false);
					} else {
						showLoadView();
					}
				}
				return false;
			} else if (recordListModel.matchesRequest(actionName)
					&& !bRefreshComplete.get()) {
				return false;
			} else {
				if (!bItems.isEmpty()) {
					bFootLoadingVisibility.set(true);
				} else {
					return super.onRequestStart(actionName, actionType);
				}
			}
		}
		return false;
	}

	@Override
	public boolean onModelAttached(String groupKey, DataModel dataModel) {
		// Only the baby model's "GROUP_KEY_BABYMODEL" group re-checks the chosen baby; the base
		// handling always runs afterwards.
		if (dataModel.equals(babyInfoModel)) {
			if ("GROUP_KEY_BABYMODEL".equals(groupKey)) {
				onBabyChanged();
			}
		}
		return super.onModelAttached(groupKey, dataModel);
	}

	@Override
	public boolean onRequestResult(String actionName, Object result,
			DataResult<?> dataResult) {
		// Any result for a list-model key rebuilds the whole list.
		if (recordListModel.isRequestKey(actionName)
				|| recordListModel.isPending(actionName)
				|| recordListModel.matchesRequest(actionName)) {
			refreshItems();
		}
		return super.onRequestResult(actionName, result, dataResult);
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return recordListModel;
	}

	/**
	 * Counts as changed when the id differs, including null transitions: null to an id and an id
	 * to null change, null to null does not. A null baby is passed as "". An empty model is then
	 * refreshed, otherwise the items are rebuilt at once.
	 */
	public void onBabyChanged() {
		boolean changed = false;
		String userId = UserData.getUserId();
		String babyId = babyInfoModel.getChosenBabyId(userId);
		if (currentBabyId != null) {
			changed = babyId == null || !currentBabyId.equals(babyId);
		} else {
			changed = babyId != null;
		}

		currentBabyId = babyId;
		if (changed) {
			bItems.clear();
			if (currentBabyId != null) {
				recordListModel.setUserAndBaby(userId, currentBabyId);
			} else {
				recordListModel.setUserAndBaby(userId, "");
			}
			if (recordListModel.getItems().isEmpty()) {
				recordListModel.refresh();
			} else {
				refreshItems();
			}
		}
	}

	@Override
	public boolean onRequestEnd(String actionName, int actionType) {
		// Mirrors onRequestStart: a sync key ends the refresh or hides the load view, and other
		// list keys hide the footer spinner or fall to the base handling.
		if (recordListModel.isRequestKey(actionName)
				|| recordListModel.matchesRequest(actionName)
				|| recordRepository.isSyncListKey(actionName)) {
			if (recordRepository.isSyncListKey(actionName)) {
				if (!bRefreshComplete.get()) {
					bRefreshComplete.set(true);
				} else {
					hideLoadView();
				}
				return false;
			} else if (recordListModel.matchesRequest(actionName)
					&& !bRefreshComplete.get()) {
				bRefreshComplete.set(true);
			} else {
				if (!bItems.isEmpty()) {
					bFootLoadingVisibility.set(false);
				} else {
					return super.onRequestEnd(actionName, actionType);
				}
			}
		}
		return false;
	}

	@Override
	protected boolean canRefresh() {
		boolean isRequested = false;
		if (bItems.isEmpty()) {
			isRequested = recordListModel.requestRecords();
		} else {
			recordRepository.resendPendingRecords();
			isRequested = true;
		}
		return isRequested;
	}

	@Override
	protected boolean canLoadNext() {
		boolean isRequested;
		isRequested = getDataModel().loadOlderPage();
		if (!isRequested && recordListModel.hasNewRecords()) {
			isRequested = recordListModel.requestRecords();
		}
		return isRequested;
	}

	@Override
	public void loadDetail() {
		onBabyChanged();
	}

	@Override
	public void onDetailLoaded() {
		RecordLsitModel.removeInstance("3", null);
	}

	@Override
	public void onUserLoginStateChange(boolean isLogin) {
		// Re-checks the chosen baby for the new login state before the base handling.
		onBabyChanged();
		super.onUserLoginStateChange(isLogin);
	}

	public class ItemViewModel {
		public RecordInfo mDataSource;

		public final StringObservable bHeight = new StringObservable();
		public final StringObservable bWeight = new StringObservable();
		public final StringObservable bDate = new StringObservable();
		public final StringObservable bAge = new StringObservable();
		public final StringObservable bFirstName = new StringObservable();
		public final StringObservable bContent = new StringObservable();

	}

	/**
	 * Called at the end of every refreshItems, after the items and bIsEmpty are set.
	 */
	public interface OnFillDataListener {
		public void onFillData();
	}
}
