/*
 * Shows records as a two-column milestone grid that is grouped by year and labelled with the
 * baby's age on each date. It decides when to ask listModel for network records and when to sync
 * praiseModel, and a single mFootLoaded flag keeps that first follow-up load to one per view
 * model. onItemsLoaded rearranges each loaded batch, padding with empty cells and milestone
 * placeholders. The request start and end hooks keep the loading view and the refresh-complete
 * flag in step with those two loads.
 */
package com.bk.android.time.model.record;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.RecordMilestoneInfo;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;
import com.bk.android.util.DateUtil;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RecordMilestoneListViewModel extends
		BaseRecordListViewModel {

	private boolean mFootLoaded;

	public RecordMilestoneListViewModel(Context context, FragmentHost host) {
		super(context, host);
	}
	
	@Override
	protected Class<RecordMilestoneItemViewModel> getItemClass() {
		return RecordMilestoneItemViewModel.class;
	}
	
	@Override
	protected RecordItemViewModel createItemViewModel() {
		return createMilestoneItem();
	}

	private void loadFootOnce() {
		if (!mFootLoaded) {
			mFootLoaded = true;
			praiseModel.syncRecords();
		}
	}

	protected RecordMilestoneItemViewModel createMilestoneItem() {
		return new RecordMilestoneItemViewModel(this);
	}
	
	/**
	 * With records present, the model asks the network when there are no local records, or when
	 * fewer than 20 are loaded and newer ones exist. Otherwise it loads the praise data. Each path
	 * fires at most once through mFootLoaded.
	 */
	@Override
	protected void refreshItems() {
		super.refreshItems();
		if (!hasNoRecords()) {
			if (!listModel.hasLocalRecords()) {
				if (!mFootLoaded) {
					mFootLoaded = true;
					listModel.requestRecords();
				}
			} else {
				if (listModel.getItems().size() < 20
						&& listModel.hasNewRecords()) {
					if (!mFootLoaded) {
						mFootLoaded = true;
						listModel.requestRecords();
					}
				} else {
					loadFootOnce();
				}
			}
		}
	}

	public class RecordMilestoneItemViewModel extends
			RecordItemViewModel {

		public final StringObservable bCoverUrl = new StringObservable();
		public final StringObservable bYearStr = new StringObservable();
		public final BooleanObservable bIsEven = new BooleanObservable(false);
		public final BooleanObservable bIsFirstOdd = new BooleanObservable(false);
		public final BooleanObservable bIsFirstEven = new BooleanObservable(false);
		public final BooleanObservable bIsEndEven = new BooleanObservable(false);
		public final BooleanObservable bIsEmpty = new BooleanObservable(false);
		public final IntegerObservable bEmptyCoverRes = new IntegerObservable();
		public final BooleanObservable bIsVideo = new BooleanObservable(false);
		public RecordMilestoneItemViewModel(ActionCallback actionCallback) {
			super(actionCallback);
		}
		/**
		 * The cover comes from the album item first, then from the first image, and is cleared
		 * when there is neither.
		 */
		@Override
		protected void bindMedia(RecordInfo data) {
			super.bindMedia(data);
			if (mImgItems.isEmpty() && albumItem == null) {
				bCoverUrl.set(null);
				bIsVideo.set(false);
			} else if (albumItem != null) {
				bCoverUrl.set(albumItem.mSrc);
				bIsVideo.set(albumItem.isVideo);
			} else {
				bCoverUrl.set(mImgItems.get(0).mSrc);
				bIsVideo.set(mImgItems.get(0).isVideo);
			}
		}
		
		/**
		 * All layout flags are reset before binding, because onItemsLoaded sets them per position.
		 */
		@Override
		public void bind(RecordInfo data, String userId, BabyInfo babyInfo,
				StringBuffer keyword) {
			bIsEven.set(false);
			bIsFirstOdd.set(false);
			bIsFirstEven.set(false);
			bIsEmpty.set(false);
			bIsEndEven.set(false);
			bYearStr.set(null);
			super.bind(data, userId, babyInfo, keyword);
		}
		
		/**
		 * Appends the age text (empty when formatAge returns null) after the formatted date and
		 * shrinks only that part to 60% size.
		 */
		@Override
		public void updateDateDay() {
			String month = DateUtil.formatAge(mBabyInfo.getBrithday(),
					mDataSource.getDay());
			if (month == null) {
				month = "";
			}
			bSimpleDateDay.set(mFullDateFormat.format(new Date(mDataSource.getDay())));
			SpannableStringBuilder dd = new SpannableStringBuilder();
			dd.append(bSimpleDateDay.get());
			int foot = dd.length();
			dd.append(" " + month);
			RelativeSizeSpan rs = new RelativeSizeSpan(0.6f);
			dd.setSpan(rs, foot, dd.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			bDateDay.set(dd);
		}
	}

	@Override
	public void onBabySwitched(BabyInfo baby, boolean fromUser) {
	}

	/**
	 * A record without a server id opens the editor, and one with a server id opens the details
	 * view.
	 */
	@Override
	protected void onItemClick(RecordItemViewModel itemVM) {
		if (itemVM == null || itemVM.mDataSource == null)
			return;
		if (!itemVM.mDataSource.hasServerId()) {
			Navigator.openRecordEditNew(getContext(),
					itemVM.mDataSource);
			EventReporter.trackAddRecordPath(108);
		} else {
			Navigator.openRecordDetailsDefault(getContext(),
					itemVM.mDataSource);
		}
	}

	// Lays the items out in pairs grouped by year and pads the list with
	// milestone placeholders while there are fewer than four records.
	@Override
	protected void onItemsLoaded(ArrayList items) {
		super.onItemsLoaded(items);
		int count = items.size();
		ArrayList<RecordMilestoneInfo> list = new ArrayList<RecordMilestoneInfo>();
		list.add(new RecordMilestoneInfo("21", "数数",
				R.drawable.ic_milestone_tip_reckon, true));
		list.add(new RecordMilestoneInfo("14", "长牙",
				R.drawable.ic_milestone_tip_fang, true));
		list.add(new RecordMilestoneInfo("9", "坐",
				R.drawable.ic_milestone_tip_sit, true));
		list.add(new RecordMilestoneInfo("4", "抬头",
				R.drawable.ic_milestone_tip_rise, true));
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		int yearLimit = cal.get(Calendar.YEAR);

		int year = yearLimit;
		// The year label goes on the first two records of each year other than the current one, so
		// both cells of its first row carry it. Records are matched against the tips by id or
		// name, and a matched tip is removed from the padding list.
		int yearCount = 0;
		for (int i = 0; i < items.size(); i++) {
			RecordMilestoneItemViewModel vm = (RecordMilestoneItemViewModel) items
					.get(i);
			if (vm.bIsEmpty.get())
				continue;
			cal.setTimeInMillis(vm.mDataSource.getDay());
			int curY = cal.get(Calendar.YEAR);
			// A new year that would start in the right column gets an empty filler cell first, so
			// each year begins a row. For example, with days in 2024, 2024 and 2023 and a current
			// year of 2024, index 2 is even, so no filler is added. Cell 0 is marked as the end of
			// 2024, and a filler is appended after the odd third item.
			if (curY != yearLimit && curY != year) {
				if (i % 2 != 0) {
					RecordMilestoneItemViewModel cell = new RecordMilestoneItemViewModel(
							this);
					if (yearCount <= 1 && year != yearLimit)
						cell.bYearStr.set(year + "年");
					cell.bIsEven.set(false);
					cell.bIsFirstOdd.set(yearCount == 1);
					cell.bIsFirstEven.set(false);
					cell.bIsEmpty.set(true);
					items.add(i, cell);
					i++;
				}
				if (i >= 2) {
					((RecordMilestoneItemViewModel) items.get(i - 2)).bIsEndEven.set(true);
				}
				yearCount = 0;
				year = curY;
			}
			if (yearCount <= 1 && curY != yearLimit) {
				vm.bYearStr.set(curY + "年");
			}
			for (int j = 0; j < list.size(); j++) {
				RecordMilestoneInfo mi = list.get(j);
				if (mi.getId().equals(vm.mDataSource.getThId()) || mi.getName().equals(vm.mDataSource.getThName())) {
					list.remove(j);
					break;
				}
			}
			vm.bIsEven.set(i % 2 == 0);
			vm.bIsFirstOdd.set(yearCount == 1);
			vm.bIsFirstEven.set(i == 0);
			yearCount++;
			if (i == items.size() - 1 && items.size() % 2 != 0) {
				RecordMilestoneItemViewModel cell = new RecordMilestoneItemViewModel(
						this);
				if (yearCount <= 1 && curY != yearLimit) {
					cell.bYearStr.set(curY + "年");
				}
				cell.bIsEven.set(false);
				cell.bIsFirstOdd.set(yearCount == 1);
				cell.bIsFirstEven.set(false);
				cell.bIsEmpty.set(true);
				items.add(cell);
			}
		}

		// count is the number of items before any filler was added, so placeholders are added only
		// while fewer than four records exist.
		if (list.isEmpty() || count >= 4)
			return;
		String yearStr = null;

		RecordMilestoneItemViewModel cell;
		// A trailing filler cell is replaced by placeholders, and its year label is handed to the
		// first of them.
		if (!items.isEmpty()) {
			cell =(RecordMilestoneItemViewModel) items.get(items.size()-1);
			if (cell.bIsEmpty.get()) {
				yearStr = cell.bYearStr.get();
				items.remove(cell);
			}
		}

		for (int i = 0; i < list.size(); i++) {
			if (count >= 4)
				break;
			count++;
			RecordMilestoneInfo info = list.get(i);
			cell = new RecordMilestoneItemViewModel(this);
			RecordInfo rd = new RecordInfo();
			rd.setThId(info.getId());
			rd.setThName(info.getName());
			rd.setFirst(info.getFirst());
			cell.bind(rd, UserData.getUserId(), UserData.getBabyInfo(),
					null);
			cell.refresh();
			cell.bYearStr.set(yearStr);
			cell.bDateDay.set("");
			cell.bEmptyCoverRes.set(info.getCoverRes());
			cell.bIsEven.set(items.size() % 2 == 0);
			cell.bIsFirstOdd
					.set(yearStr != null || items.size() == 1);
			cell.bIsFirstEven.set(items.size() == 0);
			cell.bIsEmpty.set(true);
			yearStr = null;
			items.add(cell);
		}
	}

	/**
	 * The network request shows the load view only while the list is empty and a refresh has
	 * completed. Praise syncing instead clears the refresh-complete flag when records are shown.
	 */
	@Override
	public boolean onRequestStart(String requestKey, int token) {
		boolean consumed;
		if (listModel.matchesRequest(requestKey) && hasNoRecords()) {
			if (bRefreshComplete.get()) {
				showLoadView();
			}
			consumed = true;
		} else if (praiseModel.isSyncListKey(requestKey)) {
			if (bRefreshComplete.get() && !hasNoRecords()) {
				bRefreshComplete.set(false);
			}
			consumed = true;
		} else {
			consumed = super.onRequestStart(requestKey, token);
		}
		return consumed;
	}

	/**
	 * Mirrors onRequestStart: the first end only sets refresh-complete again, and a later one
	 * hides the load view.
	 */
	@Override
	public boolean onRequestEnd(String requestKey, int token) {
		boolean consumed;
		if (listModel.matchesRequest(requestKey) && hasNoRecords()) {
			if (!bRefreshComplete.get()) {
				bRefreshComplete.set(true);
			} else {
				hideLoadView();
			}
			consumed = true;
		} else if (praiseModel.isSyncListKey(requestKey)) {
			if (!bRefreshComplete.get()) {
				bRefreshComplete.set(true);
			}
			consumed = true;
		} else {
			consumed = super.onRequestEnd(requestKey, token);
		}
		return consumed;
	}

	@Override
	public String getListKey() {
		return "2";
	}

	/**
	 * If the server has newer records, they are requested. Otherwise the praise data is loaded
	 * once and the footer reports no further page.
	 */
	@Override
	protected void onEmptyList() {
		if (listModel.hasNewRecords()) {
			listModel.requestRecords();
		} else {
			loadFootOnce();
			bFootViewModel.bHasNext.set(false);
		}
	}

	/**
	 * With records shown, a refresh is always allowed and only resyncs the praise data.
	 */
	@Override
	protected boolean canRefresh() {
		boolean success;
		if (hasNoRecords()) {
			success = super.canRefresh();
		} else {
			success = true;
			praiseModel.syncRecords();
		}
		return success;
	}
}
