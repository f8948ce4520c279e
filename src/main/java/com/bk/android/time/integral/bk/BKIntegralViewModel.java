package com.bk.android.time.integral.bk;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.app.App;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 应用推荐（贝币任务）：推荐应用列表，点一项即下载安装该应用
 */
public class BKIntegralViewModel extends BaseNetDataViewModel {
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position >= 0 && position < bItems.size()) {
				AppInfo info = bItems.get(position).mDataSource;
				runningPackage = info.getPackageName();
				AppDownloadDao.saveOrUpdate(info);
				AppDownloadDao.startDownloadService(App.initCrashHandler());
			}
		}
	};

	private InstallTaskManager manager;
	private String runningPackage;

	public BKIntegralViewModel(Context context, FragmentHost host) {
		super(context, host);
		manager = InstallTaskManager.getInstance();
		manager.addListener(this);
	}

	public void init() {
		manager.startInstallService();
		manager.refreshData();
	}

	public void refresh() {
		manager.refreshData();
	}

	public void destroy() {
		bItems.clear();
	}

	public void releaseManager() {
		manager.stopInstallService();
	}

	public void saveState(Bundle outState) {
		outState.putString("KEY_RUNNING_PACKAGE", runningPackage);
	}

	public void restoreState(Bundle savedState) {
		runningPackage = savedState.getString("KEY_RUNNING_PACKAGE");
	}

	/**
	 * 有下载中的任务时先提示，返回false留在本页；没有任务时返回true
	 */
	public boolean tryShowHasTaskTip(boolean restored) {
		if (runningPackage != null && !restored) {
			bindDialogViewModel("DIALO_TYPE_TIP_HAS_TASK_BKIntegralViewModel", null).show();
			runningPackage = null;
			return false;
		}
		return true;
	}

	@Override
	public boolean onRequestResult(String key, Object data, DataResult<?> result) {
		if (manager.isListRequest(key)) {
			ArrayList<ItemViewModel> items = new ArrayList<ItemViewModel>();
			AppInfoListData listData = (AppInfoListData) data;
			if (listData != null && listData.getData() != null && listData.getData().getDataList() != null) {
				for (AppInfo info : listData.getData().getDataList()) {
					ItemViewModel item = new ItemViewModel();
					item.mDataSource = info;
					item.bName.set(info.getName());
					item.bIcon.set(info.getIcon());
					item.bDesc.set(info.getDesc());
					items.add(item);
				}
			}
			bItems.setAll(items);
			return true;
		}
		return super.onRequestResult(key, data, result);
	}

	public class ItemViewModel {
		public final StringObservable bName = new StringObservable();
		public final StringObservable bIcon = new StringObservable();
		public final StringObservable bDesc = new StringObservable();
		public AppInfo mDataSource;
	}
}
