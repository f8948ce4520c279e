package com.bk.android.time.model.record;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.binding.command.OnItemClickCommand;
import com.bk.android.binding.command.OnItemLongClickCommand;
import com.bk.android.time.bean.RecordData;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.ActivityContext;
import com.bk.android.time.util.RecordHelper;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.IntegerObservable;

import java.util.ArrayList;

/**
 * List model for records. It registers itself as callback with both the data manager and the
 * syncer, so both report back here.
 */
public class RecordListViewModel_ extends PagingLoadViewModel
{
	public static final String DELETE_TIP_DILOG = "DELETE_TIP_DILOG";

	public final IntegerObservable bScrollToPosition = new IntegerObservable();
	public final ArrayListObservable<RecordListViewModel_$ItemViewModel> bItems = new RecordListViewModel_$1(this,
			RecordListViewModel_$ItemViewModel.class);
	public final OnItemClickCommand bOnItemClickCommand = new RecordListViewModel_$2(this);
	public final OnItemLongClickCommand bOnItemLongClicked = new RecordListViewModel_$3(this);
	public final RecordListViewModel_$HeaderViewModel bHeaderViewModel = new RecordListViewModel_$HeaderViewModel(this);

	private String mGroupKey;
	private boolean mAutoRefresh;
	private RecordListViewModel_$ShareBut mShareBut;
	private RecordDataManager mDataManager = new RecordDataManager();
	RecordManager mSyncer;

	public RecordListViewModel_(Context context, ActivityContext activityContext, boolean autoRefresh,
			RecordListViewModel_$ShareBut shareBut)
	{
		super(context, activityContext);
		mDataManager.addCallBack(this);
		mSyncer = new RecordManager();
		mSyncer.addCallBack(this);
		mShareBut = shareBut;
		mAutoRefresh = autoRefresh;
		init();
	}

	private void updateItems(ArrayList<RecordData> dataList)
	{
	}

	private int findPosition(String key)
	{
		return 0;
	}

	private RecordListViewModel_$ItemViewModel createItemViewModel(RecordData data)
	{
		return null;
	}

	@Override
	protected boolean isLoadMoreEnabled()
	{
		return true;
	}

	@Override
	public boolean onRequestFinish(String key, int code)
	{
		finishLoading();
		return false;
	}

	@Override
	public void loadDetail()
	{
		// Only lists built with autoRefresh reload on every start. Other lists wait until
		// something asks them to load.
		if (mAutoRefresh)
		{
			mDataManager.refreshData();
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
	public boolean onDataSuccess(String key, Object data)
	{
		// isOwnKey drops results that are not for the data manager's own requests, since other
		// requests share this callback.
		if (mDataManager.isOwnKey(key))
		{
			updateItems(mDataManager.getDataList());
		}
		// Every result still reaches the base class, whether the key matched or not.
		return super.onDataSuccess(key, data);
	}

	@Override
	public boolean onDataChanged(String key, DataModel dataModel)
	{
		// A group-key change reloads only the group chosen by scrollToGroup if one is set.
		// Otherwise it reloads the whole list.
		if (dataModel.equals(mDataManager) && "RECORD_DATA_GROUP_KEY".equals(key))
		{
			if (!TextUtils.isEmpty(mGroupKey))
			{
				mDataManager.loadGroupData(mGroupKey);
			}
			else
			{
				mDataManager.refreshData();
			}
		}
		return super.onDataChanged(key, dataModel);
	}

	@Override
	public boolean onDataFailed(Runnable retryTask, String key, int code)
	{
		// Keep a placeholder item so the list is not left empty
		if (mDataManager.isOwnKey(key))
		{
			// Adds at most one placeholder, and only when there are no rows at all.
			if (bItems.isEmpty())
			{
				bItems.add(createItemViewModel(RecordHelper.createEmptyRecord()));
			}
		}
		return super.onDataFailed(retryTask, key, code);
	}

	public void scrollToGroup(String groupKey)
	{
		// The key is kept even when the group must be loaded first, so a later group-key change
		// reloads that group.
		mGroupKey = groupKey;
		int i = findPosition(mGroupKey);
		// A negative position means the group is not in the list yet.
		if (i >= 0)
		{
			bScrollToPosition.set(i);
		}
		else
		{
			mDataManager.loadGroupData(groupKey);
		}
	}

	public void reload()
	{
	}

	@Override
	public void onPause()
	{
		// stop() halts the one shared player, so a single matching item is enough and the loop
		// ends there.
		for (RecordListViewModel_$ItemViewModel item : bItems)
		{
			if (SimpleAudioPlayerManager.getInstance().isPlaying(item.bAudioUrl.get()))
			{
				SimpleAudioPlayerManager.getInstance().stop();
				break;
			}
		}
	}
}
