/*
 * Turns a user's records into a photo wall grouped by day, used for browsing or, when an
 * ImageHandler is given, for picking images. Record pages come from a shared RecordLsitModel and
 * list syncs come from a RecordSyncModel. Request callbacks drive the loading indicators, and each
 * record result triggers loadGroups. loadGroups builds GroupItemViewModel rows of three
 * ImgItemViewModel slots on a background thread, then swaps them into bGroupItems on the UI
 * thread. Selection state lives in the ImageHandler; item and group view models read and toggle it
 * and keep each group's select-all flag in step. After each pass the view model decides whether to
 * fetch more records or sync the list, guarded by loadRequested.
 */
package com.bk.android.time.model.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.app.App;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.lightweight.AddImgModel.BitmapInfo;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.photo.ImageHandler;
import com.bk.android.time.ui.widget.binding.callback.TwoIntBinding;
import com.bk.android.time.util.EventReporter;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class RecordPhotoListViewModel extends PagingLoadViewModel {
	/**
	 * Shared list instance looked up by record type and user id; the same pair is used to remove
	 * it in onDetailLoaded.
	 */
	RecordLsitModel recordListModel;
	private BabyInfoManager babyModel;
	private RecordSyncModel dataModel;

	private String userId;
	private String recordType;

	/**
	 * Non-null while a grouping pass is pending. Only the thread stored here may publish its
	 * result, and canLoadNext reports true while it is set.
	 */
	Thread loadThread;
	/**
	 * Set once a follow-up fetch or sync has been issued, so the post-load checks trigger it at
	 * most once; nothing in this class sets it back to false.
	 */
	boolean loadRequested;
	/**
	 * Image url to scroll to after the first grouping pass; it is cleared when that pass is
	 * published.
	 */
	String scrollToPath;
	ImageHandler imageHandler;
	
	public final IntegerObservable bGotoTop = new IntegerObservable();
	public final BooleanObservable bIsEmpty = new BooleanObservable(
			false);
	public final BooleanObservable bIsEmptyCanImport = new BooleanObservable(
		false);
	/**
	 *  分组数据集合{@link #GroupItemViewModel}
	 */
	public final ArrayListObservable<GroupItemViewModel> bGroupItems = new ArrayListObservable<GroupItemViewModel>(
			GroupItemViewModel.class) {
		// Dates are formatted lazily: when the list binds a group, bindDate fills its date text
		// and remark.
		@Override
		public void onLoad(int paramInt) {
			bGroupItems.get(paramInt).bindDate();
		}
	};
	public final TwoIntBinding bOnSuspensionGroupCommand = new TwoIntBinding() {
		@Override
		public void bind(int param1, int param2) {
			// param2 is the group losing the floating header, so its remark is cleared unless the
			// handler marks it always visible.
			if (param2 >= 0 && param2 < bGroupItems.size()) {
				GroupItemViewModel groupItem = bGroupItems.get(param2);
				if (groupItem.dateRemarkInfo != null && !groupItem.dateRemarkInfo.isAlwaysVisible()) {
					groupItem.bDateRemark.set(null);
				}
			}

			// param1 is the group now floating, which shows its remark; out-of-range indexes such
			// as -1 are ignored.
			if (param1 >= 0 && param1 < bGroupItems.size()) {
				GroupItemViewModel groupItem = bGroupItems.get(param1);
				if (groupItem.dateRemarkInfo != null && !groupItem.dateRemarkInfo.isAlwaysVisible()) {
					groupItem.bDateRemark.set(groupItem.dateRemarkInfo.getRemark());
				}
			}
		}
	};
	public final ClickCommand bOnClickImportCommand = new ClickCommand() {
		@Override
		public void onClick(View view) {
			Intent intent = Navigator
					.buildMainIntent(getContext());
			// Returns to the main screen with the given extra, reusing an existing instance
			// through CLEAR_TOP, then closes this screen.
			intent.putExtra("EXTRA_CURRENT_ID", -9);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
			finish();
		}
	};

	private String lastGroupKey;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-");
	/**
	 * Computed once at construction; bindDate drops the year prefix for any date whose year
	 * formats to this value.
	 */
	private String currentYear = yearFormat.format(new Date());

	public RecordPhotoListViewModel(Context context, FragmentHost host,
			String userId, Boolean photoType, ImageHandler imageHandler) {
		super(context, host);

		// 非选择型根据 photoType 区分: true-宝宝相册 false-妈妈相册
		// 选择型根据 imageHandler 的类型区分
		String recordType = "6";
		// With no handler and a null photoType the type stays "6". A handler whose album type is
		// neither 0 nor 1 also keeps "6".
		if (imageHandler == null) {
			if (photoType != null) {
				if (photoType.booleanValue()) {
					recordType = "5";
				} else {
					recordType = "1";
				}
			}
		} else {
			if (imageHandler.getAlbumType() == 0) {
				recordType = "1";
			} else if (imageHandler.getAlbumType() == 1) {
				recordType = "5";
			}
			
		}

		recordListModel = RecordLsitModel.getInstance(recordType, userId);
		// Registers for callbacks from all three models; the request and result overrides below
		// filter those callbacks by key.
		recordListModel.addCallback(this);
		babyModel = BabyInfoManager.getInstance();
		babyModel.addCallback(this);
		dataModel = new RecordSyncModel();
		dataModel.addCallback(this);
		this.userId = userId;
		this.recordType = recordType;
		this.imageHandler = imageHandler;
		if (this.imageHandler != null) {
			scrollToPath = this.imageHandler.getScrollToPath();
		}
	}

	@Override
	public boolean onRequestStart(String requestKey, int taskId) {
		boolean processed = false;
		// Only record requests and list-sync requests are handled. Any other key returns false, so
		// the base class sees it as unprocessed.
		if (recordListModel.isRequestKey(requestKey)
				|| recordListModel.matchesRequest(requestKey)
				|| dataModel.isSyncListKey(requestKey)) {
			if (dataModel.isSyncListKey(requestKey)) {
				// A sync starting while no refresh is shown: with items on screen it shows the
				// pull-refresh state, otherwise the full loading view.
				if (bRefreshComplete.get()) {
					if (!bGroupItems.isEmpty()) {
						bRefreshComplete.set(false);
					} else {
						showLoadView();
					}
				}
			} else {
				// When a matching record request starts during a refresh, the refresh indicator
				// already covers it, so nothing else is shown.
				if (recordListModel.matchesRequest(requestKey)
						&& !bRefreshComplete.get()){
					// 刷新尚未完成时不再初始化加载提示
					return false;
				}else if (!bGroupItems.isEmpty()) {
					// With groups already on screen, loading shows only in the footer instead of
					// replacing the list.
					bFootLoadingVisibility.set(true);
				} else {
					processed = super.onRequestStart(requestKey, taskId);
				}
			}
		} else {
			processed = false;
		}
		return processed;
	}

	@Override
	public boolean onRequestEnd(String requestKey, int taskId) {
		boolean processed = false;
		if (recordListModel.isRequestKey(requestKey)
				|| recordListModel.matchesRequest(requestKey)
				|| dataModel.isSyncListKey(requestKey)) {
			if (dataModel.isSyncListKey(requestKey)) {
				// Ends the sync's indicator: a running refresh is marked complete, otherwise the
				// loading view shown at start is hidden.
				if (!bRefreshComplete.get()) {
					bRefreshComplete.set(true);
				} else {
					hideLoadView();
				}
			} else {
				// Mirrors onRequestStart: it ends the refresh, hides the footer, or lets the base
				// class end its loading view.
				if (recordListModel.matchesRequest(requestKey)
						&& !bRefreshComplete.get()) {
					bRefreshComplete.set(true);
				} else if (!bGroupItems.isEmpty()) {
					bFootLoadingVisibility.set(false);
				} else {
					processed = super.onRequestEnd(requestKey, taskId);
				}
			}
		} else {
			processed = false;
		}
		return processed;
	}

	@Override
	public boolean onModelAttached(String groupKey,
			DataModel dataModel) {
		// Regroups when the baby model attaches under its group key, since the chosen baby selects
		// which records are listed.
		if (dataModel.equals(babyModel)) {
			if ("GROUP_KEY_BABYMODEL".equals(groupKey)) {
				refreshGroups();
			}
		}
		return super.onModelAttached(groupKey, dataModel);
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return recordListModel;
	}

	@Override
	protected boolean canRefresh() {
		// 列表为空时请求记录, 否则只同步列表
		boolean isLocalRefresh = false;
		if(bGroupItems.isEmpty()){
			// Returns whatever requestRecords reports. The sync branch always returns true because
			// the sync is started right here.
			isLocalRefresh = recordListModel.requestRecords();
		}else{
			dataModel.syncRecordListFrom(null, this.recordType);
			isLocalRefresh = true;
		}
		return isLocalRefresh;
	}

	@Override
	protected boolean canLoadNext() {
		// Short-circuits in order: a running grouping pass counts as loading, then an older page,
		// then a fresh record request only when new records exist.
		return loadThread != null || getDataModel().loadOlderPage()
				|| (recordListModel.hasNewRecords() && recordListModel
						.requestRecords());
	}
	
	/**列表数据过滤处理*/
	@Override
	public boolean handleTask(Runnable originalRunnable, String requestKey,
			int taskId) {
		// Passes the task to the base class only when the key matches both the record list and the
		// list sync; otherwise it returns false.
		return recordListModel.matchesRequest(requestKey) && dataModel.isSyncListKey(requestKey)
			 ? super.handleTask(originalRunnable, requestKey, taskId) : false;
	}
	@Override
	public boolean handleTaskError(Runnable originalRunnable, String requestKey,
			Object errorValue) {
		// Applies the same key filter as handleTask, this time to task errors.
		return recordListModel.matchesRequest(requestKey) && dataModel.isSyncListKey(requestKey) 
				? super.handleTaskError(originalRunnable, requestKey, errorValue) : false;
	}

	/**
	 * 
	 * 功能描述:封装图集ViewModel。
	 * 
	 */
	public class ImgItemViewModel {
		/**
		 * Selection is possible only when an ImageHandler was given.
		 */
		public final BooleanObservable bCanSelect = new BooleanObservable(
				imageHandler != null);
		public final BooleanObservable bIsSelect = new BooleanObservable(false);
		public final BooleanObservable bIsVideo = new BooleanObservable(false);
		public final BooleanObservable bIsPixelNotEnough = new BooleanObservable(false);
		public final StringObservable bIconUrl = new StringObservable();
		public RecordInfo mDataSource;
		public int mIndex;
		/**
		 * Null for slots in a row that were never filled; every loop over images skips those.
		 */
		public BitmapInfo mBitmapInfo;
		MixDataInfo dataInfo;
		private GroupItemViewModel groupItem;
		public ImgItemViewModel(GroupItemViewModel groupItem){
			this.groupItem = groupItem;
		}

		public final ClickCommand bOnClickCommand = new ClickCommand() {
			@Override
			public void onClick(View view) {
				// In picking mode, opens the image browser over every filled image in the list, in
				// display order. selectIndex is this image's position in that flattened list. For
				// example, the second image of the second group, when the first group has three
				// images, is index 4. If no info matches, the index stays 0.
				if (bCanSelect.get()) {
					ArrayList<BitmapInfo> bitmapInfos = new ArrayList<BitmapInfo>();
					int selectIndex = 0;
					for (GroupItemViewModel groupItem : bGroupItems) {
						for (ChildItemViewModel childItem : groupItem.bChildItems) {
							for (ImgItemViewModel imgItem : childItem.bImgItems) {
								if (imgItem.mBitmapInfo != null) {
									if (imgItem.mBitmapInfo.equals(mBitmapInfo)){
										selectIndex = bitmapInfos.size();
									}
									bitmapInfos.add(imgItem.mBitmapInfo);
								}
							}
						}
					}
					Navigator.openImagesWithHandler((Activity)getContext(), bitmapInfos,
							selectIndex, imageHandler, 10001);
				} else {
					// In browsing mode, videos play from the mixed data url with the thumbnail as
					// preview. Other items open the record details with the list's source id and
					// key.
					if (bIsVideo.get()) {
						Navigator.openVideoPlayer(getContext(), dataInfo.getDataUrl(), mBitmapInfo.mPath, mBitmapInfo.mWidth, mBitmapInfo.mHeight);
					} else {
						String entityId = recordListModel.getSourceId();
						String entityType = recordListModel.getSourceKey();
						Navigator.openRecordPhotoDetails(getContext(), mDataSource,
								bIconUrl.get(), entityId, entityType);
					}
				}
			}
		};
		public final ClickCommand bOnCheckedChangeCommand = new ClickCommand() {
			@Override
			public void onClick(View view) {
				// Tracks only when the state actually changed, since the handler may refuse the
				// toggle.
				if (toggleSelect(true)) {
					if (bIsSelect.get()) {
						UserTrackModel.getInstance().track(97);
						EventReporter.trackPhotoBrowser(0);
					} else {
						EventReporter.trackPhotoBrowser(1);
					}
				}
			}
		};

		public void refreshSelectState() {
			if (bCanSelect.get() && mBitmapInfo != null) {
				// The handler holds the real selection; this reloads the flag from it.
				bIsSelect.set(imageHandler.isSelected(mBitmapInfo));
			}
		}
		/**
		 * 对一张图片进行绑定
		 * @param data
		 * @param childIndex
		 * @param iconUrl
		 */
		public void bindData(RecordInfo data, MixDataInfo dataInfo, 
				int childIndex, String iconUrl, int width, int height) {
			this.mIndex = childIndex;
			mDataSource = data;
			this.dataInfo = dataInfo;
			// A null dataInfo counts as not a video.
			bIsVideo.set(dataInfo != null && "video".equals(dataInfo.getClazz()));
			if (iconUrl != null) {
				mBitmapInfo = new BitmapInfo(iconUrl,width, height);
				// The id joins the record id, the image's position within the record and the hash
				// of its path, so equal paths at different positions in one record get different
				// ids.
				mBitmapInfo.mId = mDataSource.getId() + "_" + mIndex + "_" + String.valueOf(mBitmapInfo.mPath.hashCode());
				long modify = mDataSource.getTimeInfo(0);
				// Falls back to the record's day when getTimeInfo(0) returns 0.
				mBitmapInfo.mLastModified = modify == 0 ? mDataSource.getDay() : modify;
				bIconUrl.set(iconUrl);
				refreshSelectState();
				if (imageHandler != null) {
					// Flags images the handler deems too small; selectAllImages skips them.
					bIsPixelNotEnough.set(imageHandler.isPixelNotEnough(width, height));
				}
			}
		}

		/**
		 * 选中或取消当前图片
		 * @param doGroupCheck 是否同时更新分组的全选状态
		 * @return 选中状态是否发生变化
		 */
		public boolean toggleSelect(boolean doGroupCheck) {
			boolean result = false;
			// Items that cannot be selected, or that hold no image, report no change.
			if (bCanSelect.get() && mBitmapInfo != null) {
				boolean current = bIsSelect.get();
				// The handler returns the new state, which may equal the old one when it refuses
				// the toggle.
				bIsSelect.set(imageHandler.toggleSelected(mBitmapInfo));
				result = current != bIsSelect.get();
				if (doGroupCheck) {
					// The group's select-all flag is refreshed here unless the caller is looping
					// over the whole group and will set it once at the end.
					groupItem.updateSelectAll();
				}
			} else {
				result = false;
			}
			return result;
		}
	}

	/**
	 * 
	 * 功能描述:封装一列图集ViewModel。
	 * 
	 */
	public class ChildItemViewModel {
		/**
		 * Number of the three pre-created slots already bound. addChildImage fills slot mImgSize
		 * and starts a new row when it reaches 3.
		 */
		public int mImgSize;
		public final BooleanObservable bIsTop = new BooleanObservable(false);
		public final BooleanObservable bIsBottom = new BooleanObservable(false);
		public final ArrayListObservable<ImgItemViewModel> bImgItems = new ArrayListObservable<ImgItemViewModel>(
				ImgItemViewModel.class);
	}

	/**
	 * 
	 * 功能描述:封装分组ViewModel。
	 * 
	 */
	public class GroupItemViewModel {
		public final BooleanObservable bCanSelect = new BooleanObservable(
				imageHandler != null);
		public final BooleanObservable bCanSelectAll = new BooleanObservable(false);
		/**
		 * Day of the group's first record. It is cleared to 0 once bindDate has run, so the date
		 * is bound only once.
		 */
		long timestamp;
		/**
		 * Day of the previous group's first record, 0 for the first group; it is passed to the
		 * handler to pick a date remark.
		 */
		long previousTimestamp;
		public final StringObservable bDate = new StringObservable();
		public final StringObservable bDateRemark = new StringObservable();
		public final ArrayListObservable<ChildItemViewModel> bChildItems = new ArrayListObservable<ChildItemViewModel>(
				ChildItemViewModel.class);
		ImageHandler.DateRemarkInfo dateRemarkInfo;
		public final BooleanObservable bIsSelectAll = new BooleanObservable(false);
		public final ClickCommand bOnClickCommand = new ClickCommand() {
			@Override
			public void onClick(View view) {
				// Tapping the group header clears the selection when all images are selected,
				// otherwise it selects as many as allowed.
				if (bIsSelectAll.get()) {
					deselectAllImages();
					EventReporter.trackPhotoBrowser(3);
				} else {
					selectAllImages();
					EventReporter.trackPhotoBrowser(2);
				}
			}
		};

		public void bindDate() {
			if (timestamp > 0) {
				if (imageHandler != null) {
					// Remarks that are not always visible stay hidden here and appear only while
					// the group floats, via bOnSuspensionGroupCommand.
					dateRemarkInfo = imageHandler.getDateRemark(timestamp, previousTimestamp);
					bDateRemark.set(dateRemarkInfo != null && dateRemarkInfo.isAlwaysVisible() ? dateRemarkInfo.getRemark() : null);
				}
				
				String year = yearFormat.format(new Date(timestamp));
				String date = null;
				// A timestamp in the current year shows as MM-dd. Any other year shows as
				// yyyy-MM-dd, since yearFormat ends with a dash.
				if (currentYear.equals(year)) {
					date = dayFormat.format(new Date(timestamp));
				} else {
					date = year + dayFormat.format(new Date(timestamp));
				}
				bDate.set(date);
				timestamp = 0;
			}
		}

		public void markEdges() {
			if (!bChildItems.isEmpty()) {
				// Marks the first and last rows so the view can style the group's edges; a
				// single-row group gets both flags.
				bChildItems.get(0).bIsTop.set(true);
				bChildItems.get(bChildItems.size() - 1).bIsBottom.set(true);
			}
			updateSelectAll();
		}
		// 更新全选选中状态
		public void updateSelectAll() {
			for (ChildItemViewModel childItem : bChildItems) {
				for (ImgItemViewModel imgItem : childItem.bImgItems) {
					// Any filled slot that is unselected clears select-all. A group with no filled
					// images counts as all selected.
					if (imgItem.mBitmapInfo != null && !imgItem.bIsSelect.get()) {
						bIsSelectAll.set(false);
						return;
					}
				}
			}
			bIsSelectAll.set(true);
		}

		public void selectAllImages() {
			boolean selectAll = true;
			boolean maxCountHit = false;
			for (ChildItemViewModel childItem : bChildItems) {
				for (ImgItemViewModel imgItem : childItem.bImgItems) {
					if (imgItem.mBitmapInfo != null && !imgItem.bIsSelect.get()) {	
						// Too-small images and refused toggles leave the group not fully selected.
						// Once the handler's selection reaches its maximum the whole scan stops,
						// because no further image can be added.
						if ((imgItem.bIsPixelNotEnough.get() || !imgItem.toggleSelect(false))) {
							selectAll = false;
							if (imageHandler.getSelectedImages().size()
									== imageHandler.getMaxCount()) {
								maxCountHit = true;
								break;
							}
						}
					}
				}
				if (maxCountHit) {
					break;
				}
			}
			bIsSelectAll.set(selectAll);
		}

		public void deselectAllImages() {
			boolean succeed = true;
			for (ChildItemViewModel childItem : bChildItems) {
				for (ImgItemViewModel imgItem : childItem.bImgItems) {
					if (imgItem.mBitmapInfo != null && imgItem.bIsSelect.get()) {
						if (!imgItem.toggleSelect(false)) {
							succeed = false;
						}
					}
				}
			}
			// Select-all stays true if any image could not be deselected, and becomes false once
			// all were deselected.
			bIsSelectAll.set(succeed ? false : true);
		}
	};

	public void refreshGroups() {
		String userId = UserData.getUserId();
		String groupKey = babyModel.getChosenBabyId(userId);
		// A change is a move between two different keys or between null and a key. Null to null,
		// as on a first call without a chosen baby, is not a change and loads nothing.
		boolean hasChanged = lastGroupKey != null ? groupKey == null || !lastGroupKey.equals(groupKey) : groupKey != null;
		lastGroupKey = groupKey;
		if (hasChanged) {
			bGroupItems.clear();
			// With no chosen baby an empty id is used. If the list holds no items yet, a refresh
			// is started and grouping waits for its result in onRequestResult.
			if (lastGroupKey != null) {
				recordListModel.setUserAndBaby(userId, lastGroupKey);
				if (recordListModel.getItems().isEmpty()) {
					recordListModel.refresh();
					return;
				}
			} else {
				recordListModel.setUserAndBaby(userId, "");
				if (recordListModel.getItems().isEmpty()) {
					recordListModel.refresh();
					return;
				}
			}
			loadGroups();
		}
	}

	@Override
	public boolean onRequestResult(String requestKey,
			Object originData, DataResult<?> result) {
		// Any result for the record list, including pending requests, rebuilds the groups from the
		// list's current items.
		if (recordListModel.isRequestKey(requestKey)
				|| recordListModel.isPending(requestKey)
				|| recordListModel.matchesRequest(requestKey)) {
			loadGroups();
		}
		return super.onRequestResult(requestKey, originData, result);
	}

	private void loadGroups() {
		// The footer indicator shows during regrouping only when groups are already on screen.
		bFootLoadingVisibility.set(!bGroupItems.isEmpty());
		// Copies the items so the background thread works on a fixed snapshot while the model
		// keeps changing.
		final ArrayList<RecordInfo> records = new ArrayList<RecordInfo>(
				recordListModel.getItems());
		loadThread = new Thread() {
			ArrayListObservable<GroupItemViewModel> groupItems = new 
					ArrayListObservable<GroupItemViewModel>(GroupItemViewModel.class);
			// Stays null unless scrollToPath matches an image, and is set only for the first
			// match.
			Integer scrollIndex;
			Thread self = this;
			@Override
			public void run() {
				GroupItemViewModel lastGroupItem = null;
				long previousDayData = 0;
				// Counts group headers plus rows as they are created, giving a flat position for
				// scrollIndex.
				int temGroupSize = 0;
				int curDay = 0;

				Calendar calendar = Calendar.getInstance();
				for (int i = 0; i < records.size(); i++) {
					
					RecordInfo item = records.get(i);
					calendar.setTimeInMillis(item.getDay());
					int temCurDay = calendar.get(Calendar.DAY_OF_MONTH);
					
					// A record joins the current group only if it falls on the same day of month
					// and within one day (86400000 ms) of the group's first record.
					// previousDayData holds that first record's day, not the previous record's.
					// Otherwise a new group starts.
					if (previousDayData != 0
							&& temCurDay == curDay
							&& (temCurDay != curDay || 
									Math.abs(previousDayData - item.getDay()) <= 86400000)) {
						curDay = temCurDay;
						
					} else {
						curDay = temCurDay;
						if (lastGroupItem != null) {
							// The finished group gets its edge flags and select-all state, and is
							// dropped if none of its records yielded an image.
							lastGroupItem.markEdges();
							if (lastGroupItem.bChildItems.isEmpty()) {
								groupItems.remove(lastGroupItem);
							}
						}
						// 头一个图片出现一个分组需要先添加分组再更新
						// 子分组添加规则
						// 第一组数据默认添加或者不在同一天就开始添加一个新的分组
						lastGroupItem = new GroupItemViewModel();
						lastGroupItem.timestamp = item.getDay();
						lastGroupItem.previousTimestamp = previousDayData;
						lastGroupItem.bCanSelectAll.set(imageHandler != null ? 
								imageHandler.isSelectAllEnabled() : false);
						groupItems.add(lastGroupItem);
						previousDayData = item.getDay();
						temGroupSize++;
					}
					// 每行三个图片栏,当前行不存在或已满时新增一行
					int childIndex = 0;
					// Each record's mix is parsed into parts. Album parts expand into the record's
					// album media; other parts contribute their single image url.
					List<MixDataInfo> albums = MixDataInfo.fromHtml(item.getMix());
					for (MixDataInfo dataInfo : albums) {
						if ("album".equals(dataInfo.getClazz())) {
							LinkedHashMap<String, MixDataInfo.MediaData> medias = item.getAlbumArr();
							if (medias != null) {
								for (MixDataInfo.MediaData info : medias.values()) {
									String iconUrl = toImageUri(info.getSrc());
									// Only non-empty urls of custom images are added, and
									// childIndex counts only images actually placed.
									if (!TextUtils.isEmpty(iconUrl) && info.isCustomImage()) {
										boolean newGroup = addChildImage(item, dataInfo, childIndex,
												iconUrl, info.getWidth(), info.getHeight(), lastGroupItem);
										if (newGroup) {
											temGroupSize = temGroupSize + 1;
											if (scrollIndex == null && !TextUtils.isEmpty(scrollToPath) && scrollToPath.equals(iconUrl)) {
												// The index is taken after the count includes the
												// new row. For the first image of the first group
												// the count goes from 1 to 2, giving 0. It is set
												// only when the image starts a new row.
												scrollIndex = temGroupSize - 2;
											}
										}
										childIndex++;
									}
								}
							}
						} else {
							if (!TextUtils.isEmpty(dataInfo.getImgUrl())) {
								String iconUrl = toImageUri(dataInfo.getImgUrl());
								if (!TextUtils.isEmpty(iconUrl)) {
									boolean newGroup = addChildImage(item, dataInfo, childIndex,
											iconUrl, dataInfo.getImgW(), dataInfo.getImgH(), lastGroupItem);
									if (newGroup) {
										temGroupSize = temGroupSize + 1;
										if (scrollIndex == null && !TextUtils.isEmpty(scrollToPath) && scrollToPath.equals(iconUrl)) {
											scrollIndex = temGroupSize - 2;
										}
									}
									childIndex++;
								}
							}
						}
					}
				}
				// Closes the last group the same way as inside the loop.
				if (lastGroupItem != null) {
					lastGroupItem.markEdges();
					if (lastGroupItem.bChildItems.isEmpty()) {
						groupItems.remove(lastGroupItem);
					}
				}
				CallbackDispatcher.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A newer loadGroups call replaces loadThread, so the results of an older
						// pass are dropped here.
						if (self.equals(loadThread)) {
							bFootLoadingVisibility.set(false);
							loadThread = null;
							bGroupItems.setAll(groupItems);
							bIsEmpty.set(bGroupItems.isEmpty());
							scrollToPath = null;
							if (scrollIndex != null) {
								// Scrolling is posted 200 ms later so the list can lay out the new
								// items first.
								App.getMainHandler().postDelayed(new Runnable() {
									@Override
									public void run() {
										bGotoTop.set(scrollIndex);
									}
								}, 200);
							}
							// Decides the next fetch. With no records, it fetches new ones or else
							// syncs. With records but none stored locally, it fetches once. With
							// fewer than 20 items and new ones available, it fetches once.
							// Otherwise it syncs via requestLoad.
							if(records.isEmpty()){
								if (recordListModel.hasNewRecords()) {
									recordListModel.requestRecords();
								} else {
									requestLoad();
								}
							}else if (!recordListModel.hasLocalRecords()) {
								if (!loadRequested) {
									loadRequested = true;
									recordListModel.requestRecords();
								}
							} else if (recordListModel.getItems().size() < 20
									&& recordListModel.hasNewRecords()
									&& !loadRequested) {
								loadRequested = true;
								recordListModel.requestRecords();
							}else {
								requestLoad();
							}
						}
					}
				});
			}
		};

		// An earlier thread, if any, is not stopped here; its result is ignored by the loadThread
		// check.
		loadThread.setPriority(Thread.MAX_PRIORITY);
		loadThread.start();
	}
	/**
	 * 将图片数据数据设置到子项当中
	 * @param data
	 * @param dataInfo
	 * @param childIndex
	 * @param iconUrl
	 * @param groupItem
	 * @return true:新增了一行子项。 false：没有新增
	 */
	private boolean addChildImage(RecordInfo data, MixDataInfo dataInfo, int childIndex, 
			String iconUrl, int width, int height, GroupItemViewModel groupItem) {
		boolean arrangement = false;
		ChildItemViewModel childItem = null;
		if (!groupItem.bChildItems.isEmpty()) {
			childItem = groupItem.bChildItems.get(groupItem.bChildItems.size() - 1);
		}
		// Each row holds three pre-created slots, so a new row is added when the group has none or
		// its last row is full. For example, the fourth image opens a second row and returns true.
		if (childItem == null || childItem.mImgSize == 3) {
			childItem = new ChildItemViewModel();
			childItem.bImgItems.add(new ImgItemViewModel(groupItem));
			childItem.bImgItems.add(new ImgItemViewModel(groupItem));
			childItem.bImgItems.add(new ImgItemViewModel(groupItem));
			groupItem.bChildItems.add(childItem);
			arrangement = true;
		}

		childItem.bImgItems.get(childItem.mImgSize).bindData(data, dataInfo, childIndex,
				iconUrl, width, height);
		childItem.mImgSize++;
		return arrangement;
	}
	private String toImageUri(String srcUrl) {
		if (srcUrl != null) {
			if (imageHandler != null && !srcUrl.startsWith("http://")) {
				srcUrl = null;
			} else if (!srcUrl.startsWith("file://")
					&& !srcUrl.startsWith("http://")
					&& !srcUrl.startsWith("https://")
					&& !srcUrl.startsWith("android.resource://")) {
				srcUrl = "file://" + srcUrl;
			}
		}
		return srcUrl;
	}
	@Override
	public void loadDetail() {
		// Loading the detail means checking the chosen baby and then loading or regrouping the
		// list.
		refreshGroups();
	}

	final void requestLoad() {
		// Syncs the list at most once, sharing the loadRequested guard with the fetches in
		// loadGroups.
		if (!loadRequested) {
			loadRequested = true;
			dataModel.syncRecordListFrom(null, recordType);
		}
	}
	
	public void refreshSelections() {
		// Rereads every slot's selection from the handler, then each group's select-all flag; does
		// nothing outside picking mode.
		if (imageHandler != null) {
			for (GroupItemViewModel groupItem : bGroupItems) {
				for (ChildItemViewModel childItem : groupItem.bChildItems) {
					for (ImgItemViewModel imgItem : childItem.bImgItems) {
						imgItem.refreshSelectState();
					}
				}
				groupItem.updateSelectAll();
			}
		}
	}

	@Override
	public void onDetailLoaded() {
		// Drops the shared list instance for this type and user unless a handler asks to keep it.
		if (imageHandler == null || imageHandler.shouldRemoveList()) {
			RecordLsitModel.removeInstance(recordType, userId);
		}
	}
	@Override
	public void onUserLoginStateChange(boolean isLogin) {
		// Regroups before the base class handles the login change, since the user id decides the
		// chosen baby.
		refreshGroups();
		super.onUserLoginStateChange(isLogin);
	}
}
