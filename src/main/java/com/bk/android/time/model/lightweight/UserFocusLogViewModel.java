/*
 * Shows the current user's follow log as a paged list: the UserFocusLogModel loads entries, each
 * request result rebuilds the bound rows, and tapping a row opens that user's home page. The view
 * model registers itself as the model's listener in the constructor, so results arrive through
 * onRequestResult, which rebuilds only for the model's own keys.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.UserFocusLog;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 我的关注页
 * 
 */
public class UserFocusLogViewModel extends PagingLoadViewModel {

	/**
	 * One log row; mDataSource keeps the entry so a click can find the user.
	 */
	public class ItemViewModel {

		public final StringObservable bHeadUrl = new StringObservable();
		public final StringObservable bName = new StringObservable();
		public final StringObservable bContent = new StringObservable();
		public final StringObservable bDate = new StringObservable();

		public UserFocusLog mDataSource;
	}

	private UserFocusLogModel logModel;

	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);

	/**
	 * Only the log's id is copied into the UserInfo, so the home page receives just that id.
	 */
	private void openUser(UserFocusLog log) {
		UserInfo user = new UserInfo();
		user.setId(log.getId());
		Navigator.openUserHomePage(getContext(), user);
	}

	private ItemViewModel createItem(UserFocusLog log) {
		ItemViewModel item = new ItemViewModel();
		item.mDataSource = log;
		item.bHeadUrl.set(log.getIcon());
		item.bName.set(log.getName());
		item.bContent.set(log.getContent());
		// The entry time is turned into a day label by DateUtil rather than a fixed date pattern.
		item.bDate.set(DateUtil.formatDayLabel(log.getTime()));
		return item;
	}

	/**
	 * Rebuilds every row from the model's full item list and swaps them in with one setAll, so
	 * earlier pages are rebuilt too.
	 */
	private void refreshItems() {
		ArrayList<UserFocusLog> itemsLogs = logModel.getItems();
		ArrayListObservable<ItemViewModel> itemList = new ArrayListObservable<ItemViewModel>(
				ItemViewModel.class);
		for(UserFocusLog newLog : itemsLogs){
			itemList.add(createItem(newLog));
		}
		bItems.setAll(itemList);
	}

	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			ItemViewModel item = (ItemViewModel) adapterView
					.getItemAtPosition(position);
			if (item != null) {
				openUser(item.mDataSource);
			}
		}
	};
	public UserFocusLogViewModel(Context context, FragmentHost host) {
		super(context, host);
		logModel = new UserFocusLogModel();
		logModel.addListener(this);
	}

	@Override
	protected boolean isLoadViewEnabled() {
		// The loading view is only used while no rows are shown; once rows exist, later loads
		// leave the list visible.
		return bItems.isEmpty();
	}

	@Override
	public boolean handleTaskError(Runnable task, String key, Object result) {
		return super.handleTaskError(task, key, result);
	}

	@Override
	public boolean onRequestStart(String key, int requestGroup) {
		return super.onRequestStart(key, requestGroup);
	}

	@Override
	public boolean onRequestResult(String key, Object rs, DataResult<?> error) {
		if (logModel.isRequestKey(key)) {
			refreshItems();
			return true;
		} else {
			return super.onRequestResult(key, rs, error);
		}
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return logModel;
	}

	@Override
	public boolean onRequestEnd(String key, int requestGroup) {
		return super.onRequestEnd(key, requestGroup);
	}

	@Override
	public void loadDetail() {
		// Loading the detail means refreshing the log model from its first page.
		logModel.refresh();
	}

	@Override
	public void onDetailLoaded() {
	}

}
