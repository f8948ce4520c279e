package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.WorkInfo;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

/**
 * 作品（活动）列表：按选中的标签取作品，点开看详情
 */
public class WorkListViewModel extends PagingLoadViewModel {
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);

	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ItemViewModel item = (ItemViewModel) parent.getItemAtPosition(position);
			if (item != null) {
				Navigator.openWorkInfo(getContext(), item.mDataSource, 1);
			}
		}
	};

	private WorkListModel listLoader;

	public WorkListViewModel(Context context, FragmentHost host) {
		super(context, host);
		listLoader = new WorkListModel();
		listLoader.addListener(this);
	}

	/**
	 * 换标签后从第一页重取
	 */
	public void setMarkId(String markId) {
		bItems.clear();
		listLoader.setWorkId(markId);
		listLoader.refresh();
	}

	private void refreshItems() {
		ArrayListObservable<ItemViewModel> items = new ArrayListObservable<ItemViewModel>(
				ItemViewModel.class);
		for (WorkInfo info : listLoader.getItems()) {
			ItemViewModel item = new ItemViewModel();
			item.mDataSource = info;
			item.bCoverUrl.set(info.getIconUrl());
			item.bTitle.set(info.getName());
			item.bDesc.set(info.getDesc());
			item.bJoinSize.set(getString(R.string.work_join_size, info.getJoinSize()));
			items.add(item);
		}
		bItems.setAll(items);
		bIsEmpty.set(bItems.isEmpty());
	}

	@Override
	public boolean onRequestResult(String requestKey, Object data,
			DataResult<?> result) {
		if (listLoader.isRequestKey(requestKey)) {
			refreshItems();
			return true;
		}
		return super.onRequestResult(requestKey, data, result);
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return listLoader;
	}

	@Override
	public void loadDetail() {
	}

	@Override
	public void onDetailLoaded() {
	}

	public class ItemViewModel {
		public WorkInfo mDataSource;
		public final StringObservable bCoverUrl = new StringObservable();
		public final StringObservable bTitle = new StringObservable();
		public final StringObservable bDesc = new StringObservable();
		public final StringObservable bJoinSize = new StringObservable();
	}
}
