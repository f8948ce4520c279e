/*
 * Turns the shared paged record list into bindable item view models for the chosen baby, and keeps
 * paging, the footer and the refresh state in step with request events. The constructor registers
 * this view model as a listener on the list model, a praise model and the baby and family
 * managers. Request callbacks filter by key and call refreshItems, which rebuilds the item list
 * from a cache keyed by record id. onBabyChanged resets everything and reloads when the chosen
 * baby differs, and subclasses supply the item type, the list key and the empty-list and
 * baby-switch hooks.
 */
package com.bk.android.time.model.record;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.RecordPraise;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.lightweight.BabyFamilyManager;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.RelationUtils;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseRecordListViewModel<ItemType extends RecordItemViewModel>
		extends PagingLoadViewModel implements RecordItemViewModel.ActionCallback {

	protected BabyInfo currentBaby;

	protected RecordLsitModel listModel;
	protected RecordSyncModel praiseModel;
	protected BabyInfoManager babyModel;
	protected BabyFamilyManager groupModel;
	/**
	 * onLoad refreshes the view model at the given start index.
	 */
	public final ArrayListObservable<ItemType> bItems = new ArrayListObservable<ItemType>(
			getItemClass()) {

		@Override
		public void onLoad(int start) {
			ItemType itemViewModel = bItems.get(start);
			if (itemViewModel != null) {
				itemViewModel.refresh();
			}
		};
	};

	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ItemType item = (ItemType) parent.getItemAtPosition(position);
			BaseRecordListViewModel.this.onItemClick(item);
		}
	};

	public final FootViewModel bFootViewModel = new FootViewModel();
	private boolean noMoreData;

	public class FootViewModel {
		public final BooleanObservable bIsLoading = new BooleanObservable(false);
		public final BooleanObservable bHasNext = new BooleanObservable(false);

		public final ClickCommand bOnClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				// A footer click first tries an older page; only when none can be loaded does it
				// ask for new records, and only if the list model reports some.
				if (!listModel.loadOlderPage()) {
					if (listModel.hasNewRecords()) {
						listModel.requestRecords();
					}
				}
			}

		};
	}

	/**
	 * One buffer is handed to every item's bind during a rebuild and is emptied at the end of
	 * refreshItems.
	 */
	private StringBuffer sharedBuffer = new StringBuffer();
	/**
	 * Reuses view models across rebuilds by record id, so a record rebound with new data keeps the
	 * same view model object; cleared when the baby changes.
	 */
	private HashMap<Integer, ItemType> itemCache = new HashMap<Integer, ItemType>();

	protected abstract Class<ItemType> getItemClass();

	protected abstract ItemType createItemViewModel();

	public BaseRecordListViewModel(Context context, FragmentHost fragmentHost) {
		super(context, fragmentHost);
		listModel = RecordLsitModel.getInstance(getListKey(), null);
		listModel.addListener(this);

		praiseModel = new RecordSyncModel();
		praiseModel.addListener(this);

		babyModel = BabyInfoManager.getInstance();
		babyModel.addListener(this);

		groupModel = BabyFamilyManager.getInstance();
		groupModel.addListener(this);
	}

	@Override
	protected boolean isLoadViewEnabled() {
		return false;
	}

	protected void refreshItems() {
		ArrayList<RecordInfo> items = listModel.getItems();
		ArrayList<ItemType> results = new ArrayList<ItemType>();
		String loggedInUserId = UserData.getUserId();
		if (items != null) {
			for (RecordInfo recordInfo : items) {
				ItemType itemViewModel = itemCache.get(recordInfo.getId());
				if (itemViewModel == null) {
					itemViewModel = createItemViewModel();
					itemViewModel.bind(recordInfo, loggedInUserId, currentBaby,
							sharedBuffer);
					// Records with a negative id are not cached, so each rebuild creates a fresh
					// view model for them.
					if (recordInfo.getId() >= 0) {
						itemCache.put(recordInfo.getId(), itemViewModel);
					}
				} else {
					itemViewModel.bind(recordInfo, loggedInUserId,
							currentBaby, sharedBuffer);
				}
				itemViewModel.bIsFirstItem.set(false);
				results.add(itemViewModel);
			}
		}
		// Subclasses can adjust the new view models before they are published to bItems.
		onItemsLoaded(results);
		bItems.setAll(results);
		if (currentBaby != null && UserData.isLoggedIn()) {
			if (items.isEmpty()) {
				this.onEmptyList();
			} else {
				// The no-more-data check runs only until it first becomes true, and after that the
				// footer stays hidden until a baby change or a successful refresh clears the flag.
				// It becomes true when no further page can be reloaded and no new records are
				// waiting.
				if (!noMoreData) {
					noMoreData = !listModel.reloadPage(true)
							&& !listModel.hasNewRecords();
					bFootViewModel.bHasNext.set(!noMoreData);
				} else {
					bFootViewModel.bHasNext.set(false);
				}
			}
		} else {
			bFootViewModel.bHasNext.set(false);
		}
		sharedBuffer.setLength(0);
		// Removing the pending callback first means rapid rebuilds fire onFillData once, one
		// second after the last rebuild.
		removeCallbacks(fillRunnable);
		postDelayed2(fillRunnable, 1000);
	}

	public interface OnFillDataListener {
		public void onFillData();
	}

	OnFillDataListener fillDataListener;

	private Runnable fillRunnable = new Runnable() {
		public void run() {
			if (fillDataListener != null) {
				fillDataListener.onFillData();
			}
		}
	};

	public void onBabyChanged() {
		this.hideLoadView();
		String loggedInUserId = UserData.getUserId();
		BabyInfo newBaby = babyModel.getChosenBaby(loggedInUserId);
		boolean changed;
		// Example: with baby A shown, a switch to B or to no baby counts as changed; with no baby
		// shown, only a newly chosen baby counts.
		if (currentBaby != null) {
			changed = newBaby == null
					|| !currentBaby.getId().equals(newBaby.getId());
		} else {
			changed = newBaby != null;
		}
		currentBaby = newBaby;
		onBabySwitched(currentBaby, changed);
		if (changed) {
			itemCache.clear();
			bItems.clear();
			noMoreData = false;
			bFootViewModel.bHasNext.set(false);
			bFootViewModel.bIsLoading.set(false);
			if (currentBaby != null) {
				listModel.setUserAndBaby(loggedInUserId, currentBaby.getId());
			} else {
				// With no chosen baby, the list model is pointed at an empty baby id.
				listModel.setUserAndBaby(loggedInUserId, "");
			}
			// An empty list for the new user and baby is fetched; otherwise the items already held
			// are rebuilt at once.
			if (listModel.getItems().isEmpty()) {
				listModel.refresh();
			} else {
				refreshItems();
			}
		} else {
			refreshItems();
		}
	}

	@Override
	public boolean onModelAttached(String key, DataModel model) {
		// Only the baby manager attaching under this group key triggers a baby check.
		if (model.equals(babyModel) && "GROUP_KEY_BABYMODEL".equals(key)) {
			this.onBabyChanged();
		}
		return super.onModelAttached(key, model);
	}

	public void setOnFillDataListener(OnFillDataListener listener) {
		this.fillDataListener = listener;
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return listModel;
	};

	public abstract void onBabySwitched(BabyInfo babyIdentifier, boolean changed);

	@Override
	public void onPraise(final RecordInfo recordInfo) {
		String loggedInUserId = UserData.getUserId();
		BabyInfoManager babyInfoManager = BabyInfoManager.getInstance();
		String babyId = babyInfoManager.getChosenBabyId(UserData.getUserId());
		RelationUtils.runWithContext(loggedInUserId, babyId, getContext(),
				new Runnable() {
					@Override
					public void run() {
						RecordPraise recordPraise = new RecordPraise();
						recordPraise.setRecordId(recordInfo.getId());
						recordPraise.setRecordNetId(recordInfo.getNetId());
						praiseModel.savePraise(recordPraise,
								recordInfo.getUserid(), recordInfo.getBabyId());
					}
				});

	}

	@Override
	public void onCommentClick(RecordItemViewModel itemViewModel, Object target) {
	}

	@Override
	public void onQuickInput(RecordItemViewModel itemViewModel,
			boolean cantCreateNew) {
	}

	protected void onItemClick(RecordItemViewModel viewModel) {
		if (viewModel != null && viewModel.mDataSource != null) {
			// Special-day items do not open a detail page.
			if (viewModel.bIsSpecialDay.get()) {
				return;
			}
			Navigator.openRecordDetailsDefault(getContext(),
					viewModel.mDataSource);
		}
	}

	protected void onItemsLoaded(ArrayList<ItemType> itemViewModels) {
	}

	@Override
	public void onImageItemClick(RecordItemViewModel itemViewModel,
			RecordItemViewModel.ImageItemInfo imageItemInfo) {
		// Videos open the player; otherwise a playable record opens as a magazine, and any other
		// record opens photo details filtered by the list's source id and key.
		if (imageItemInfo != null && imageItemInfo.isVideo) {
			Navigator.openVideoPlayer(getContext(),
					imageItemInfo.getMediaInfo().getDataUrl(),
					imageItemInfo.mSrc, imageItemInfo.mWidth,
					imageItemInfo.mHeight);
		} else {
			if (itemViewModel.bCanPlay.get()) {
				Navigator.openMagazineFromRecord(getContext(),
						itemViewModel.mDataSource.getTitle(),
						itemViewModel.mDataSource.getData(),
						itemViewModel.mDataSource);
			} else {
				String openFilter = listModel.getSourceId();
				String openKey = listModel.getSourceKey();
				Navigator.openRecordPhotoDetails(getContext(),
						itemViewModel.mDataSource, imageItemInfo.mSrc,
						openFilter, openKey);
			}
		}
	}

	@Override
	public boolean handleTask(Runnable taskRunnable, String key, int type) {
		// List request tasks are handled only while a baby is chosen; every other task is declined
		// with false.
		if (listModel.matchesRequest(key) && currentBaby != null) {
			return super.handleTask(taskRunnable, key, type);
		}
		return false;
	}

	@Override
	public boolean handleTaskError(Runnable taskRunnable, String key,
			Object result) {
		if (listModel.matchesRequest(key) && currentBaby != null) {
			return super.handleTaskError(taskRunnable, key, result);
		}
		return false;
	}

	@Override
	public boolean onRequestStart(String key, int type) {
		if (listModel.matchesRequest(key) || listModel.isRequestKey(key)) {
			// If the pull refresh already finished, a new request is a page load and shows the
			// footer spinner; otherwise the refresh flag stays false.
			if (bRefreshComplete.get()) {
				bFootViewModel.bIsLoading.set(true);
			} else {
				bRefreshComplete.set(false);
			}
		}
		return false;
	}

	@Override
	public boolean onRequestEnd(String key, int type) {
		if (listModel.matchesRequest(key) || listModel.isRequestKey(key)) {
			// Mirrors onRequestStart: an end during a refresh completes the refresh, and any other
			// end hides the footer spinner.
			if (!bRefreshComplete.get()) {
				bRefreshComplete.set(true);
			} else {
				bFootViewModel.bIsLoading.set(false);
			}
		}
		return false;
	}

	@Override
	public boolean onRequestResult(String key, Object data,
			DataResult<?> mResult) {
		// Any list result rebuilds the items; a family fetch result only refreshes each item's
		// comments.
		if (listModel.isRequestKey(key) || listModel.isPending(key)
				|| listModel.matchesRequest(key)) {
			refreshItems();
		} else if (groupModel.isFetchFamilyResponse(key)) {
			for (ItemType item : bItems) {
				item.refreshComments();
			}
		}
		return super.onRequestResult(key, data, mResult);
	}

	@Override
	public void onRecordDelete(RecordInfo recordInfo) {
		UserTrackModel.getInstance().track(108);
	}

	public boolean hasNoRecords() {
		return listModel.getItems().isEmpty();
	}

	@Override
	public boolean canDeleteComment(RecordItemViewModel itemViewModel,
			Object source) {
		// Comment deletion is not done here; it opens the record details with the flag set and
		// reports true.
		Navigator.openRecordDetailsBasic(getContext(), itemViewModel.mDataSource, true);
		return true;
	}

	protected abstract void onEmptyList();

	@Override
	public void loadDetail() {
		onBabyChanged();
	}

	@Override
	public void onDetailLoaded() {
		// Drops the shared list model instance for this key once details have loaded.
		RecordLsitModel.removeInstance(getListKey(), null);
	}

	public abstract String getListKey();

	@Override
	protected boolean hasNetwork() {
		return true;
	}

	@Override
	public void onUserLoginStateChange(boolean isLoggedIn) {
		onBabyChanged();
		super.onUserLoginStateChange(isLoggedIn);
	}

	@Override
	protected boolean canRefresh() {
		// A refresh counts as started only if new records were requested, and then the
		// no-more-data check is re-enabled.
		boolean canRefresh = listModel.requestRecords();
		if (canRefresh) {
			noMoreData = false;
		}
		return canRefresh;
	}

	@Override
	protected boolean canLoadNext() {
		boolean canLoadNext = super.canLoadNext();
		// When the base class has no next page, waiting new records are requested instead.
		if (!canLoadNext && listModel.hasNewRecords()) {
			return listModel.requestRecords();
		}
		return canLoadNext;
	}

}
