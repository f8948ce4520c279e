/*
 * Turns the shared PhotoStore singleton's photo list into bindable day groups, each holding rows
 * of photo item view models. The constructor registers this model as a store listener. Four things
 * lead to rebuildGroupItems: request results for the store's data or photo-change keys, attaching
 * the store under the group key, and loadDetail when photos are already present. The rebuild
 * replaces bGroupItems as a whole and then updates bIsPhotoEmpty. Request start and end events for
 * the store's data key are reported as handled here and are not passed to the paging base class.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BabyPhotoInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.ViewCallback;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BabyPhotoListViewModel extends PagingLoadViewModel {
	/**
	 * Starts true so the empty state shows before the first rebuild, and it is recomputed at the
	 * end of every rebuild.
	 */
	public final BooleanObservable bIsPhotoEmpty = new BooleanObservable(true);
	public final ArrayListObservable<PhotoGroupItemViewModel> bGroupItems = new ArrayListObservable<PhotoGroupItemViewModel>(
			PhotoGroupItemViewModel.class);

	/**
	 * Sets the group boundary: two photos share a day only when their times format to the same
	 * date in the default time zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private PhotoStore photoStore;

	public BabyPhotoListViewModel(Context context, ViewCallback target) {
		super(context, target);
		photoStore = PhotoStore.getInstance();
		photoStore.addListener(this);
	}

	@Override
	public boolean onRequestStart(String taskId, int requestKey) {
		// Returning true here keeps the store's data-key start event away from the base class.
		if (photoStore.isDataKey(taskId)) {
			return true;
		}
		return super.onRequestStart(taskId, requestKey);
	}

	@Override
	public boolean onRequestEnd(String taskId, int requestKey) {
		if (photoStore.isDataKey(taskId)) {
			return true;
		}
		return super.onRequestEnd(taskId, requestKey);
	}

	@Override
	public boolean onRequestResult(String taskId, Object entityData,
			DataResult<?> dataResult) {
		// Both a data load and a photo change rebuild the groups from the store's current list,
		// and the result still goes on to the base class.
		if (photoStore.isDataKey(taskId) || photoStore.isPhotoChangeKey(taskId)) {
			rebuildGroupItems();
		}
		return super.onRequestResult(taskId, entityData, dataResult);
	}

	@Override
	public boolean onModelAttached(String taskId, DataModel dataModel) {
		// A rebuild happens only when this model's own store attaches under the group key; every
		// attachment still reaches the base class.
		if (dataModel.equals(photoStore)) {
			if ("BABY_PHOTO_DATA_GROUP_KEY".equals(taskId)) {
				rebuildGroupItems();
			}
		}
		return super.onModelAttached(taskId, dataModel);
	}

	// Groups the photos by day, with up to three photos per row.
	private void rebuildGroupItems() {
		ArrayList<BabyPhotoInfo> photoList = photoStore.getPhotoList();
		// A null list leaves bGroupItems as it was, though bIsPhotoEmpty is still recomputed
		// below.
		if (photoList != null) {
			ArrayListObservable<PhotoGroupItemViewModel> groupItems = new ArrayListObservable<PhotoGroupItemViewModel>(
					PhotoGroupItemViewModel.class);
			PhotoGroupItemViewModel lastGroupViewModel = null;
			PhotoChildItemViewModel lastChildViewModel = null;
			String lastTimeStr = null;
			String currentTimeStr = null;
			// Only consecutive photos with equal dates share a group, so dates 05-01, 05-01,
			// 05-02, 05-01 in that order produce three groups.
			for (int i = 0; i < photoList.size(); i++) {
				BabyPhotoInfo photoInfo = photoList.get(i);
				currentTimeStr = dateFormat.format(new Date(photoInfo.getTime()));
				if (lastTimeStr != null && lastTimeStr.equals(currentTimeStr)) {
					currentTimeStr = lastTimeStr;
				} else {
					lastGroupViewModel = new PhotoGroupItemViewModel(this);
					lastGroupViewModel.bTime.set(currentTimeStr);
					groupItems.add(lastGroupViewModel);
					// Clearing the row makes each new group start with a fresh row.
					lastChildViewModel = null;
				}
				// A full row of three opens a new one, so seven photos on one day become rows of
				// 3, 3 and 1.
				if (lastChildViewModel == null
						|| lastChildViewModel.bPhotoItems.size() == 3) {
					lastChildViewModel = new PhotoChildItemViewModel(this);
					lastGroupViewModel.bChildItems.add(lastChildViewModel);
				}
				PhotoItemViewModel photoItemViewModel = new PhotoItemViewModel(
						this);
				photoItemViewModel.mDataSource = photoInfo;
				// The local path wins, and the remote URL is used only when the local path is null
				// or empty.
				String photoUrl = photoInfo.getLocalPath();
				if (TextUtils.isEmpty(photoUrl)) {
					photoUrl = photoInfo.getUrl();
				}
				photoItemViewModel.bImgPath.set(toFileUri(photoUrl));
				photoItemViewModel
						.bTime
						.set(com.bk.android.util.TimeFormatUtil.formatTime(photoInfo.getTime()));
				lastChildViewModel.bPhotoItems.add(photoItemViewModel);
				lastTimeStr = currentTimeStr;
			}
			// The groups are built in a separate list, so the bound list is replaced in one call
			// and does not grow item by item during the loop.
			bGroupItems.setAll(groupItems);
		}
		bIsPhotoEmpty.set(bGroupItems.isEmpty());
	}

	// Prefixes plain local paths with "file://"; URIs are returned unchanged.
	private String toFileUri(String filePath) {
		if (filePath == null || filePath.startsWith("file://")
				|| filePath.startsWith("http://")
				|| filePath.startsWith("https://")
				|| filePath.startsWith("android.resource://")) {
			return filePath;
		}
		return "file://" + filePath;
	}

	@Override
	public void onDetailLoaded() {
	}

	@Override
	public void loadDetail() {
		// An empty list starts a load whose result comes back through onRequestResult to rebuild;
		// otherwise the cached list is regrouped at once.
		if (photoStore.getPhotoList().isEmpty()) {
			photoStore.loadPhotoList();
		} else {
			rebuildGroupItems();
		}
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		// The paging base class works against the same store instance that feeds the groups.
		return photoStore;
	}

	public static class PhotoGroupItemViewModel {
		public final StringObservable bTime;
		public final ArrayListObservable<PhotoChildItemViewModel> bChildItems;
		/**
		 * A back reference to the list view model that built this group.
		 */
		final BabyPhotoListViewModel owner;

		public PhotoGroupItemViewModel(BabyPhotoListViewModel owner) {
			super();
			this.owner = owner;
			bTime = new StringObservable();
			bChildItems = new ArrayListObservable<PhotoChildItemViewModel>(
					PhotoChildItemViewModel.class);
		}

	}

	public static class PhotoChildItemViewModel {
		public final ArrayListObservable<PhotoItemViewModel> bPhotoItems;
		public final com.bk.android.binding.command.OnItemClickCommand bImgItemClickCommand;

		final BabyPhotoListViewModel owner;

		public PhotoChildItemViewModel(BabyPhotoListViewModel owner) {
			this.owner = owner;
			bPhotoItems = new ArrayListObservable<PhotoItemViewModel>(
					PhotoItemViewModel.class);
			bImgItemClickCommand = new com.bk.android.binding.command.OnItemClickCommand() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
				}
			};
		}
	}

	public static class PhotoItemViewModel {
		public final StringObservable bTime;
		public final StringObservable bImgPath;
		public BabyPhotoInfo mDataSource;
		final BabyPhotoListViewModel owner;

		public PhotoItemViewModel(BabyPhotoListViewModel owner) {
			super();
			this.owner = owner;
			bTime = new StringObservable();
			bImgPath = new StringObservable();
		}

	}

}
