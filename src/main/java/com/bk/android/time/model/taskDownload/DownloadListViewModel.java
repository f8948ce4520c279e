/*
 * Backs the download list screen. It registers with the shared TaskInfoDownloadManager, fills
 * bItems from the manager's task snapshot, and turns item clicks and long clicks into start, stop,
 * open or delete calls on that manager. When the manager has not finished loading, loadDetail
 * shows the loading view. The manager's later data-changed callback reaches onDataChanged, which
 * reloads the items and hides that view. Each rebuild replaces the whole list rather than updating
 * single rows.
 */
package com.bk.android.time.model.taskDownload;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.ItemLongClickCommand;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.model.BaseDataViewModel;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.ui.LoadViewHost;
import com.bk.android.time.ui.activiy.Navigator;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 下载管理列表的事务处理对象
 * 
 */
public class DownloadListViewModel extends BaseDataViewModel
		implements DownloadListListener {
	public static final String DELETE_TIP_DILOG = "DELETE_TIP_DILOG";
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);
	TaskInfoDownloadManager manager;

	public DownloadListViewModel(Context context, LoadViewHost loadViewHost) {
		super(context, loadViewHost);
		manager = TaskInfoDownloadManager.getInstance();
		// Registering here routes every later list change from the manager to onDataChanged.
		manager.addCallback(this);
	}

	/**
	 * 下载管理列表点击Listener
	 */
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int pos,
				long id) {
			final ItemViewModel itemAtPosition = (ItemViewModel) parent
					.getItemAtPosition(pos);
			// Clicks are ignored until the manager has loaded, because its start and stop calls do
			// nothing before then.
			if (itemAtPosition != null && manager.isLoaded()) {

				DownloadTaskInfo<TaskInfo> taskInfo = manager
						.getTaskInfo(itemAtPosition.mDataSource.getId());
				if (taskInfo != null) {
					// A queued or running task (state 0 or 1) is stopped. State 4, which the
					// manager treats as finished, opens the content. Any other state, or a task
					// the manager does not know, starts or resumes the download.
					if (taskInfo.isQueuedOrRunning()) {
						manager.stopTask(itemAtPosition.mDataSource.getId());
					} else if (taskInfo.getState() == 4) {
						Navigator.openTaskContent(getContext(),
								(TaskInfo) taskInfo.getData());
					} else {
						manager.startTask(itemAtPosition.mDataSource);
					}
				} else {
					manager.startTask(itemAtPosition.mDataSource);
				}
			}
		}
	};

	/**
	 * 下载管理列表长按事件监听
	 */
	public final ItemLongClickCommand bOnItemLongClickedCommand = new ItemLongClickCommand() {

		@Override
		public void onItemLongClick(AdapterView<?> parent, View arg1, int pos,
				long id) {
			final ItemViewModel itemAtPosition = (ItemViewModel) parent
					.getItemAtPosition(pos);
			if (itemAtPosition != null) {
				// The dialog is bound by the DELETE_TIP_DILOG key; deletion happens only from its
				// button callback.
				CommonDialogViewModel dialogViewModel = (CommonDialogViewModel) bindDialogViewModel(
						DELETE_TIP_DILOG, null);
				dialogViewModel.setOnBtnClickCallBack(new BaseDialogViewModel.OnBtnClickCallBack() {

					@Override
					public void onClick(View view,
							BaseDialogViewModel dialogViewModel) {
						// The row leaves bItems at once, before deleteTask, so the list changes
						// without waiting for a manager callback.
						bItems.remove(itemAtPosition);
						manager.deleteTask(itemAtPosition.mDataSource.getId());
						dialogViewModel.finish();
					}
				});
				dialogViewModel.show();
			}
		}
	};

	@Override
	public void onDataChanged() {
		loadItems();
	}

	/**
	 * 创建下载列表UI模型
	 */
	protected ItemViewModel createItemViewModel(TaskInfo dataSource) {

		ItemViewModel mItemViewModel = new ItemViewModel();
		mItemViewModel.mDataSource = dataSource;
		mItemViewModel.bCoverUrl.set(dataSource.getIconUrl());
		mItemViewModel.bTitle.set(dataSource.getName());
		mItemViewModel.bCategoryName.set(dataSource.getCategoryName());

		mItemViewModel.bTaskId.set(dataSource.getId());

		return mItemViewModel;
	}

	@Override
	public void onProgressChanged(String id, int progress, int max) {

	}

	@Override
	public void onStateChanged(String id, int state) {

	}

	/**
	 * 加载任务列表数据
	 */
	public void loadItems() {

		// Hides the loading view first, because this is also the path that ends the wait begun in
		// loadDetail.
		hideLoadView();
		// getTaskInfos returns a fresh copy of the manager's tasks in insertion order, so
		// iterating it does not touch the live map.
		ArrayList<DownloadTaskInfo<TaskInfo>> taskInfos = manager
				.getTaskInfos();

		ArrayListObservable<ItemViewModel> itemViewModels = new ArrayListObservable<DownloadListViewModel.ItemViewModel>(
				ItemViewModel.class);
		for (DownloadTaskInfo<TaskInfo> downloadTaskInfo : taskInfos) {

			itemViewModels.add(createItemViewModel(downloadTaskInfo.getData()));
		}

		// All rows are swapped in one setAll call, and bIsEmpty follows from the result, so a
		// manager with no tasks shows the empty state.
		bItems.setAll(itemViewModels);
		bIsEmpty.set(bItems.isEmpty());
	}

	@Override
	public void loadDetail() {
		// Before loading finishes no list is built; the loading view stays until the manager's
		// data-changed callback calls loadItems.
		if (manager.isLoaded()) {
			loadItems();
		} else {

			showLoadView();
		}
	}

	@Override
	public void onDetailLoaded() {

	}

	/**
	 * 任务项UI模型
	 * 
	 */
	public class ItemViewModel {
		public final StringObservable bCoverUrl = new StringObservable();
		public final StringObservable bTitle = new StringObservable();
		public final StringObservable bCategoryName = new StringObservable();
		public final StringObservable bTaskId = new StringObservable();

		public TaskInfo mDataSource;

		public ItemViewModel() {

		}
	}

}
