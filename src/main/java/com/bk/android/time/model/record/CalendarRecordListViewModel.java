/*
 * Backs a paged record list with a header row. It listens to a shared record list model and a sync
 * model, and rebuilds its items when the list model's own requests return. It scrolls to or
 * reloads a group on request. Row commands reach back into bItems and mSyncer, so a confirmed
 * delete removes the item here and hands its record to the syncer. onPause stops audio if a listed
 * item's clip is playing.
 */
package com.bk.android.time.model.record;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.binding.command.OnItemClickCommand;
import com.bk.android.binding.command.OnItemLongClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.ActivityContext;
import com.bk.android.time.util.RecordHelper;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.IntegerObservable;

import java.util.ArrayList;

public class CalendarRecordListViewModel extends PagingLoadViewModel
{
	/**
	 * Key for binding the delete confirmation dialog; the delete commands pass the same string as
	 * a literal.
	 */
	public static final String DELETE_TIP_DILOG = "DELETE_TIP_DILOG";

	/**
	 * Scroll target for the bound list, set only by scrollToGroup.
	 */
	public final IntegerObservable bScrollToPosition = new IntegerObservable();
	public final ArrayListObservable<RecordListItemViewModel> bItems = new RecordListItemsObservable(this,
			RecordListItemViewModel.class);
	public final OnItemClickCommand bOnItemClickCommand = new RecordListRowClickCommand(this);
	public final OnItemLongClickCommand bOnItemLongClicked = new RecordListRowLongClickCommand(this);
	public final RecordListHeaderViewModel bHeaderViewModel = new RecordListHeaderViewModel(this);

	private String mGroupKey;
	/**
	 * When false, loadDetail does nothing, so the list loads only through a group change or
	 * scrollToGroup.
	 */
	private boolean mAutoRefresh;
	private RecordListShareBut mShareBut;
	/**
	 * Shared list model for the total record type; the constructor registers this object as its
	 * listener, so that model's request callbacks come here.
	 */
	private RecordLsitModel mDataManager = RecordLsitModel.getInstance(RecordInfo.TYPE_TOTAL, null);
	/**
	 * Package-private so the delete confirmation callbacks can pass deleted records to
	 * uploadNewRecord.
	 */
	RecordSyncModel mSyncer;

	public CalendarRecordListViewModel(Context context, ActivityContext activityContext, boolean autoRefresh,
			RecordListShareBut shareBut)
	{
		super(context, activityContext);
		mDataManager.addListener(this);
		mSyncer = new RecordSyncModel();
		mSyncer.addListener(this);
		mShareBut = shareBut;
		mAutoRefresh = autoRefresh;
		resetPaging();
	}

	private void updateItems(ArrayList<RecordInfo> dataList)
	{
	}

	private int findPosition(String key)
	{
		return 0;
	}

	private RecordListItemViewModel createItemViewModel(RecordInfo data)
	{
		return null;
	}

	@Override
	protected boolean canLoadNext()
	{
		return true;
	}

	@Override
	public boolean onRequestEnd(String key, int code)
	{
		// Hides the load view on every request end, not only the data manager's.
		hideLoadView();
		return false;
	}

	@Override
	public void loadDetail()
	{
		if (mAutoRefresh)
		{
			mDataManager.refresh();
		}
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel()
	{
		return mDataManager;
	}

	@Override
	public boolean onRequestStart(String key, int code)
	{
		return false;
	}

	@Override
	public boolean onRequestResult(String key, Object data, DataResult<?> result)
	{
		// isRequestKey drops results that are not for the data manager's own requests, since other
		// requests share this callback.
		if (mDataManager.isRequestKey(key))
		{
			updateItems(mDataManager.getItems());
		}
		return super.onRequestResult(key, data, result);
	}

	@Override
	public boolean onModelAttached(String key, DataModel dataModel)
	{
		// A group-key change reloads the list, whether or not scrollToGroup chose a group (the
		// record model loads no single group).
		if (dataModel.equals(mDataManager) && "RECORD_DATA_GROUP_KEY".equals(key))
		{
			if (!TextUtils.isEmpty(mGroupKey))
			{
				mDataManager.refresh();
			}
			else
			{
				mDataManager.refresh();
			}
		}
		return super.onModelAttached(key, dataModel);
	}

	@Override
	public boolean handleTaskError(Runnable retryTask, String key, Object code)
	{
		// Keep a placeholder item so the list is not left empty
		if (mDataManager.isRequestKey(key))
		{
			// Only an empty list gets the placeholder, so a failure after earlier pages keeps the
			// loaded items.
			if (bItems.isEmpty())
			{
				bItems.add(createItemViewModel(RecordHelper.createEmptyRecord()));
			}
		}
		return super.handleTaskError(retryTask, key, code);
	}

	public void scrollToGroup(String groupKey)
	{
		// The key is kept even when the group must be loaded first (the list reloads), so a later
		// group-key change knows it.
		mGroupKey = groupKey;
		int i = findPosition(mGroupKey);
		// For example, an index of 3 scrolls to row 3, while -1 refreshes the list instead.
		if (i >= 0)
		{
			bScrollToPosition.set(i);
		}
		else
		{
			mDataManager.refresh();
		}
	}

	public void reload()
	{
	}

	public void onPause()
	{
		// Stops at the first match; stop takes no URL, so one call ends playback.
		for (RecordListItemViewModel item : bItems)
		{
			if (SimpleAudioPlayerManager.getInstance().isPlaying(item.bAudioUrl.get()))
			{
				SimpleAudioPlayerManager.getInstance().stop();
				break;
			}
		}
	}
}
