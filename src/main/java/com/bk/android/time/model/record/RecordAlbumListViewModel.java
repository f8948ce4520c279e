/*
 * Shows a list of records, with a fallback card: when there are no records and nothing more is
 * loading, it shows one recommended album taken from the shared RecommendRecordModel. refreshItems
 * decides whether to page older records or to ask the recommend model for albums. The single
 * albumLoadRequested flag lets only the first of those loads run. The request callbacks tell list
 * requests from recommend requests by key and drive the load view and bRefreshComplete. A finished
 * recommend request re-evaluates the card.
 */
package com.bk.android.time.model.record;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.ui.FragmentHost;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class RecordAlbumListViewModel extends
		BaseRecordListViewModel<RecordItemViewModel> {
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);
	public final BooleanObservable bHasRecommendAlbum = new BooleanObservable(
			false);
	public final StringObservable bRecommendAlbumCover = new StringObservable();
	public final StringObservable bRecommendAlbumTitle = new StringObservable();
	/**
	 * Reads recommendRecord, so the click does nothing until refreshRecommendAlbum has found one.
	 */
	public final ClickCommand bOnRecommendAlbumClickCommand = new RecommendAlbumClickCommand(this);

	private RecommendRecordModel recordManager;
	private boolean albumLoadRequested;
	RecordInfo recommendRecord;

	public RecordAlbumListViewModel(Context context, FragmentHost fragmentHost) {
		super(context, fragmentHost);
		recordManager = RecommendRecordModel.getInstance();
		// Registering makes recommend requests reach the request callbacks below, where
		// matchesRequest picks them out.
		recordManager.addListener(this);
	}

	@Override
	protected Class<RecordItemViewModel> getItemClass() {
		return RecordItemViewModel.class;
	}

	@Override
	protected RecordItemViewModel createItemViewModel() {
		return new RecordItemViewModel(this);
	}

	@Override
	protected void refreshItems() {
		super.refreshItems();
		refreshRecommendAlbum();
		if (!hasNoRecords()) {
			// Load the record list once, or load more while the first page is short
			if (!listModel.isLoaded()) {
				if (!albumLoadRequested) {
					albumLoadRequested = true;
					listModel.loadOlderPage();
				}
			} else if (listModel.getItems().size() < 20
					&& listModel.hasNewRecords()) {
				if (!albumLoadRequested) {
					albumLoadRequested = true;
					listModel.loadOlderPage();
				}
			} else {
				// Example: with 12 loaded items and newer records left, the branch above loads
				// another page. With 25 items, this branch asks for albums instead. Either way,
				// the shared flag skips the call if a load was already started.
				requestAlbumLoad();
			}
		}
	}

	protected RecordInfo findRecommendRecord() {
		return recordManager.getFirstRecord();
	}

	// Shows a recommended album when the list is empty and nothing more is loading
	private void refreshRecommendAlbum() {
		// True only with no next page, no load running and no records. Otherwise the card and the
		// empty state are both hidden.
		boolean showRecommendAlbum = !bFootViewModel.bHasNext.get()
				&& !bFootViewModel.bIsLoading.get() && hasNoRecords();
		if (showRecommendAlbum) {
			recommendRecord = findRecommendRecord();
			if (recommendRecord != null) {
				bIsEmpty.set(false);
				bHasRecommendAlbum.set(true);
				// The cover is the image URL of the first album part that has one. If none has, it
				// stays null, because it is cleared first.
				ArrayList<MixDataInfo> list = MixDataInfo
						.fromHtml(recommendRecord.getMix());
				bRecommendAlbumCover.set(null);
				for (MixDataInfo info : list) {
					if ("album".equals(info.getClazz())
							&& !TextUtils.isEmpty(info.getImgUrl())) {
						bRecommendAlbumCover.set(info.getImgUrl());
						break;
					}
				}
				bRecommendAlbumTitle.set(recommendRecord.getTitle());
			} else {
				// No recommendation is available, so the plain empty state is shown.
				bHasRecommendAlbum.set(false);
				bIsEmpty.set(true);
			}
		} else {
			bHasRecommendAlbum.set(false);
			bIsEmpty.set(false);
		}
	}

	private void requestAlbumLoad() {
		if (!albumLoadRequested) {
			albumLoadRequested = true;
			recordManager.requestRecommendAlbums();
		}
	}

	@Override
	public boolean onRequestStart(String strKey, int errType) {
		// With no records, a list request shows the load view only when bRefreshComplete is
		// already set.
		if (listModel.isRequestKey(strKey) && hasNoRecords()) {
			if (bRefreshComplete.get()) {
				showLoadView();
			}
			return true;
		} else if (recordManager.matchesRequest(strKey)) {
			// A recommend request while records are shown marks the refresh as not complete. The
			// matching branch of onRequestEnd sets it back.
			if (bRefreshComplete.get() && !hasNoRecords()) {
				bRefreshComplete.set(false);
			}
			return true;
		} else {
			return super.onRequestStart(strKey, errType);
		}
	}

	@Override
	public boolean onRequestResult(String strKey, Object obj, DataResult<?> result) {
		if (recordManager.matchesRequest(strKey)) {
			refreshRecommendAlbum();
			return true;
		}
		return super.onRequestResult(strKey, obj, result);
	}

	@Override
	public boolean onRequestEnd(String strKey, int errType) {
		if (listModel.isRequestKey(strKey) && hasNoRecords()) {
			// If the refresh was still marked as running, marking it done is enough. Otherwise the
			// load view shown in onRequestStart is hidden.
			if (!bRefreshComplete.get()) {
				bRefreshComplete.set(true);
			} else {
				hideLoadView();
			}
			return true;
		} else if (recordManager.matchesRequest(strKey)) {
			if (!bRefreshComplete.get()) {
				bRefreshComplete.set(true);
			}
			return true;
		} else {
			return super.onRequestEnd(strKey, errType);
		}
	}

	@Override
	protected void onEmptyList() {
		// When a page came back empty and newer records remain, it loads the next older page.
		// Otherwise it asks for albums and clears bHasNext, which refreshRecommendAlbum needs
		// before it shows the card.
		if (listModel.hasNewRecords()) {
			listModel.loadOlderPage();
		} else {
			requestAlbumLoad();
			bFootViewModel.bHasNext.set(false);
		}
	}

	@Override
	protected boolean canRefresh() {
		// With records present, a refresh re-requests albums directly, without checking
		// albumLoadRequested, and is always allowed.
		boolean canRefresh = hasNoRecords();
		if (canRefresh) {
			canRefresh = super.canRefresh();
		} else {
			recordManager.requestRecommendAlbums();
			canRefresh = true;
		}
		return canRefresh;
	}

	@Override
	public void onBabySwitched(BabyInfo newInfo,boolean isTitleRefresh) {
	}

	@Override
	public String getListKey() {
		return "4";
	}
}
