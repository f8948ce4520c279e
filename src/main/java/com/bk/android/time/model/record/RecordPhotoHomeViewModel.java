/*
 * Builds the photo home grid of monthly photo and video summaries and handles importing photos
 * picked by the user. A paged model supplies the summaries; each of its results is turned into
 * bindable items, first the "all" entries taken from the newest result's last list, then one entry
 * per month with a year header only where the year changes. A second model handles the import:
 * openPhotoPicker launches selection, onActivityResult hands the chosen list to it, and its
 * request callbacks show and hide a loading view. Lifecycle callbacks are filtered by key so that
 * only the home model's requests reach the paging base class.
 */
package com.bk.android.time.model.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.MixDataInfo.MediaData;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.RecordPhotoHomeList;
import com.bk.android.time.entity.RecordPhotoInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.photo.ImageHandler;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RecordPhotoHomeViewModel extends PagingLoadViewModel {
	public static final int REQUEST_CODE_PHOTO_SELECT_RESULT = 5001;

	public final BooleanObservable bIsEmpty = new BooleanObservable();
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);

	/**
	 * Tapping an "all" item opens the full list with no month and passes whether that summary
	 * holds videos. Tapping a month item opens that month's list with the video flag left null.
	 */
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ItemViewModel itemViewModel = (ItemViewModel) parent.getAdapter().getItem(position);
			if (itemViewModel != null) {
				if (itemViewModel.bIsAll.get()) {
					Navigator.openRecordPhotoList(getContext(), null, Boolean.valueOf(itemViewModel.mDataSource.getVideoSize() > 0));
				} else {
					Navigator.openRecordPhotoList(getContext(), itemViewModel.mDataSource.getMonth(), (Boolean) null);
				}
			}
		}
	};

	private OnFillDataListener fillDataListener;
	private RecordPhotoHomeModel photoDataSource;
	private RecordSyncModel photoSelector;
	/**
	 * Month keys arrive as yyyyMM strings. dateKeyFormat parses them and the other two formats
	 * render labels, so "202403" becomes "03月" and "2024年".
	 */
	private SimpleDateFormat monthFormat = new SimpleDateFormat("MM月");
	private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy年");
	private SimpleDateFormat dateKeyFormat = new SimpleDateFormat("yyyyMM");

	public RecordPhotoHomeViewModel(Context context, FragmentHost fragmentHost) {
		super(context, fragmentHost);
		photoDataSource = new RecordPhotoHomeModel();
		photoDataSource.addListener(this);
		photoSelector = new RecordSyncModel();
		photoSelector.addListener(this);
	}

	/**
	 * With a null birthday, as for the "all" entries, the month and age labels are skipped and the
	 * caller fills them. For the icon, an "album" mix entry scans the media map and keeps the last
	 * custom image without stopping. Any other entry with an image url sets the icon and ends the
	 * scan, so a later entry of that kind can replace an album icon.
	 */
	private ItemViewModel buildItem(RecordPhotoInfo photoInfo, String brithday, boolean isAll) {
		ItemViewModel item = new ItemViewModel();
		item.mDataSource = photoInfo;
		item.bIsAll.set(isAll);
		if (brithday != null) {
			try {
				// A month key that fails to parse leaves the month label empty instead of failing
				// the whole item.
				item.bMonthStr.set(monthFormat.format(dateKeyFormat.parse(photoInfo.getMonth())));
			} catch (Exception e) {
			}
			String dateDiff = DateUtil.formatAge(brithday, photoInfo.getTime());
			String text;
			// An empty age difference from formatAge takes the text for a photo taken before the
			// birthday.
			if (TextUtils.isEmpty(dateDiff)) {
				text = getString2(R.string.record_brithday_before);
			} else {
				text = getString3(R.string.record_brithday, new Object[] { dateDiff });
			}
			item.bAgeStr.set(text);
		}
		for (MixDataInfo MixDataInfo : MixDataInfo.fromHtml(photoInfo.getMix())) {
			if ("album".equals(MixDataInfo.getClazz())) {
				LinkedHashMap<String, MediaData> mediaDatas = RecordInfo.parseMediaMap(photoInfo.getData());
				if (mediaDatas != null) {
					for (MediaData mediaData : mediaDatas.values()) {
						if (mediaData.isCustomImage()) {
							item.bIconUrl.set(toFileUrl(mediaData.getSrc()));
						}
					}
				}
			} else {
				if (!TextUtils.isEmpty(MixDataInfo.getImgUrl())) {
					item.bIconUrl.set(toFileUrl(MixDataInfo.getImgUrl()));
					break;
				}
			}
		}
		// Example: 3 images and 2 videos give "共" plus the photo text, " , ", and the video text.
		// With both counts at zero only "共" remains.
		String sizeStr = "共";
		if (photoInfo.getImageSize() > 0) {
			sizeStr = sizeStr + getString3(R.string.record_phone_size, new Object[] { photoInfo.getImageSize() });
			if (photoInfo.getVideoSize() > 0) {
				sizeStr = sizeStr + " , ";
			}
		}
		if (photoInfo.getVideoSize() > 0) {
			sizeStr = sizeStr + getString3(R.string.record_video_size, new Object[] { photoInfo.getVideoSize() });
		}
		item.bSizeStr.set(sizeStr);
		return item;
	}

	// Local paths without a scheme are turned into file:// urls
	private String toFileUrl(String url) {
		if (url != null && !url.startsWith("file://") && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("android.resource://")) {
			return "file://" + url;
		}
		return url;
	}

	/**
	 * Only a successful picker result that carries data is imported. A cancelled pick or other
	 * request codes do nothing.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_PHOTO_SELECT_RESULT:
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList imgs = (ArrayList) data.getSerializableExtra("extra_name_photo_info_select_list");
				photoSelector.addBitmapRecords(imgs, true);
			}
			break;
		}
	}

	public void setOnFillDataListener(OnFillDataListener fillDataListener) {
		this.fillDataListener = fillDataListener;
	}

	public class ItemViewModel {
		public final BooleanObservable bIsAll = new BooleanObservable();
		public final StringObservable bYearStr = new StringObservable();
		public final StringObservable bMonthStr = new StringObservable();
		public final StringObservable bAgeStr = new StringObservable();
		public final StringObservable bSizeStr = new StringObservable();
		public final StringObservable bIconUrl = new StringObservable();

		public RecordPhotoInfo mDataSource;
	}

	/**
	 * Tasks and task errors from any other model return false, so the paging base class only
	 * reacts to the home model's work.
	 */
	@Override
	public boolean handleTask(Runnable task, String type, int taskType) {
		if (photoDataSource.isPhotoHomeKey(type)) {
			return super.handleTask(task, type, taskType);
		}
		return false;
	}

	@Override
	public boolean handleTaskError(Runnable task, String type, Object userData) {
		if (photoDataSource.isPhotoHomeKey(type)) {
			return super.handleTaskError(task, type, userData);
		}
		return false;
	}

	/**
	 * Import requests show the loading view but return false, bypassing the base handling. Home
	 * requests go to the base class.
	 */
	@Override
	public boolean onRequestStart(String type, int loadType) {
		if (photoSelector.isPhotoImportKey(type)) {
			showLoadView();
		} else if (photoDataSource.isPhotoHomeKey(type)) {
			return super.onRequestStart(type, loadType);
		}
		return false;
	}

	@Override
	public boolean onModelAttached(String type, DataModel dataModel) {
		// Attaching the home model under the group key triggers a refresh of the photo home before
		// the base handling runs.
		if (photoDataSource.equals(dataModel) && "RECORD_DATA_GROUP_KEY".equals(type)) {
			photoDataSource.refreshPhotoHome();
		}
		return super.onModelAttached(type, dataModel);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onRequestResult(String type, Object data, DataResult<?> result) {
		// Both the home key and the model's request key rebuild the whole list from the model's
		// current items.
		if (photoDataSource.isPhotoHomeKey(type) || photoDataSource.isRequestKey(type)) {
			if (photoDataSource.isPhotoHomeKey(type)) {
				photoDataSource.refreshPhotoHome();
			}
			String brithday = BabyInfoManager.getInstance().getChosenBaby(UserData.getUserId()).getBrithday();
			ArrayList<ItemViewModel> items = new ArrayList<ItemViewModel>();
			// When the model has no items the list is set empty, and bIsEmpty turns true.
			if (!photoDataSource.getItems().isEmpty()) {
				RecordPhotoHomeList homelist = photoDataSource.getNewestResult().getData();
				for (RecordPhotoInfo photoInfo : homelist.getLastlist()) {
					ItemViewModel item = buildItem(photoInfo, null, true);
					// "All" entries replace the month label and size text with totals from the
					// whole home list. Video is checked first, so a summary with both images and
					// videos shows the video totals.
					if (photoInfo.getVideoSize() > 0) {

						item.bMonthStr.set(getString2(R.string.record_all_video));
						item.bSizeStr.set("共" + getString3(R.string.record_video_size, new Object[] { homelist.getVideoSize() }));
					} else if (photoInfo.getImageSize() > 0) {

						item.bMonthStr.set(getString2(R.string.record_all_phone));
						item.bSizeStr.set("共" + getString3(R.string.record_phone_size, new Object[] { homelist.getImageSize() }));
					}
					items.add(item);
				}
				String lastYear = null;
				for (RecordPhotoInfo photoInfo : photoDataSource.getItems()) {
					ItemViewModel item = buildItem(photoInfo, brithday, false);
					String year;
					try {
						year = yearFormat.format(dateKeyFormat.parse(photoInfo.getMonth()));
					} catch (Exception e) {
						year = "";
					}
					// Example: months 202403, 202402, 202312 in that order give headers "2024年",
					// none, "2023年". An unparseable month yields "" and is compared like any other
					// year.
					if (lastYear == null || !year.equals(lastYear)) {
						item.bYearStr.set(year);
						lastYear = year;
					} else {
						item.bYearStr.set(null);
						lastYear = year;
					}
					items.add(item);
				}
			}
			bItems.setAll(items);
			bIsEmpty.set(bItems.isEmpty());
			// The listener is told only after bItems and bIsEmpty are updated.
			if (fillDataListener != null) {
				fillDataListener.onFillData();
			}
		} else if (photoSelector.isPhotoImportKey(type)) {
			// An import result's data list is handed back to the sync model for importing, then
			// still passes to the base class.
			photoSelector.importRecords((ArrayList) data);
		} else if (photoSelector.isImportKey(type)) {
			// Import messages are shown as a toast and return true without reaching the base
			// class.
			ToastUtils.showLongToast(getContext(), data.toString());
			return true;
		}
		return super.onRequestResult(type, data, result);
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return photoDataSource;
	}

	@Override
	public void loadDetail() {
		photoDataSource.refresh();
	}

	@Override
	public void onDetailLoaded() {
	}

	@Override
	protected boolean hasNetwork() {
		return false;
	}

	/**
	 * A login change always empties the list. Only a login reloads it, and it does so silently.
	 */
	@Override
	public void onUserLoginStateChange(boolean isLogin) {
		bItems.clear();
		bIsEmpty.set(bItems.isEmpty());
		if (isLogin) {
			photoDataSource.refreshSilently();
		}
		super.onUserLoginStateChange(isLogin);
	}

	@Override
	public boolean onRequestEnd(String type, int loadType) {
		// Mirrors onRequestStart: hides the loading view after imports and passes only home
		// requests to the base class.
		if (photoSelector.isPhotoImportKey(type)) {
			hideLoadView();
		} else if (photoDataSource.isPhotoHomeKey(type)) {
			return super.onRequestEnd(type, loadType);
		}
		return false;
	}

	public interface OnFillDataListener {
		void onFillData();
	}

	/**
	 * The selection comes back through onActivityResult under REQUEST_CODE_PHOTO_SELECT_RESULT.
	 */
	public void openPhotoPicker() {
		ImageHandler imageHandler = ImageHandler.create(100, true, true);
		imageHandler.setSelectMode(2);
		Navigator.openPhotoSelect(getContext(), REQUEST_CODE_PHOTO_SELECT_RESULT, imageHandler);
		EventReporter.trackAddRecordPath(100);
	}

}
