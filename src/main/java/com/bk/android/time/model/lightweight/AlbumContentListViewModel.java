package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.ItemLongClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.StepInfo;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.taskDownload.DownloadListListener;
import com.bk.android.time.model.taskDownload.DownloadTaskInfo;
import com.bk.android.time.model.taskDownload.TaskInfoDownloadManager;
import com.bk.android.time.ui.FragmentHost;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 专辑内容列表（下载列表共用）：列出专辑的任务，点击播放
 */
public class AlbumContentListViewModel extends PagingLoadViewModel
		implements DownloadListListener {
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);
	public final StringObservable bTitle = new StringObservable();
	public final StringObservable bCoverUrl = new StringObservable();
	public final StringObservable bDesc = new StringObservable();
	/** 正在播放的音频，播放进度条跟随它 */
	public final StringObservable bAudioUrl = new StringObservable();
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);

	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ItemViewModel model = (ItemViewModel) parent
					.getItemAtPosition(position);
			if (model != null) {
				play(bItems.indexOf(model));
			}
		}
	};

	/**
	 * 下载列表长按：确认后删除已下载的任务
	 */
	public final ItemLongClickCommand bOnItemLongClickCommand = new ItemLongClickCommand() {
		@Override
		public void onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			final ItemViewModel model = (ItemViewModel) parent
					.getItemAtPosition(position);
			if (model != null && downloadList) {
				CommonDialogViewModel dialog = (CommonDialogViewModel) bindDialogViewModel(
						"DELETE_TIP_DILOG", null);
				dialog.setOnBtnClickCallBack(new BaseDialogViewModel.OnBtnClickCallBack() {
					@Override
					public void onClick(View v, BaseDialogViewModel dialogViewModel) {
						TaskInfoDownloadManager.getInstance().deleteTask(
								model.mDataSource.getId());
						bItems.remove(model);
						bIsEmpty.set(bItems.isEmpty());
						dialogViewModel.finish();
					}
				});
				dialog.show();
			}
		}
	};

	private AlbumContentListModel listLoader;
	private String categoryId;
	private TaskInfo taskInfo;
	private boolean downloadList;
	private FullInfoView fullInfoView;
	private VideoView videoView;

	public AlbumContentListViewModel(Context context, FragmentHost host,
			String categoryId, TaskInfo taskInfo) {
		super(context, host);
		this.categoryId = categoryId;
		this.taskInfo = taskInfo;
		listLoader = new AlbumContentListModel(categoryId);
		listLoader.addListener(this);
	}

	/**
	 * 已下载的任务列表
	 */
	public AlbumContentListViewModel(Context context, FragmentHost host) {
		this(context, host, null, null);
		downloadList = true;
		TaskInfoDownloadManager.getInstance().addCallback(this);
	}

	/**
	 * 下载列表：已下载的任务载入完成或有任务下载完成时刷新
	 */
	@Override
	public void onDataChanged() {
		loadDetail();
	}

	@Override
	public void onStateChanged(String id, int state) {
		if (state == 4) {
			loadDetail();
		}
	}

	@Override
	public void onProgressChanged(String id, int current, int max) {
	}

	public void setFullInfoView(FullInfoView fullInfoView) {
		this.fullInfoView = fullInfoView;
	}

	public void setVideoView(VideoView videoView) {
		this.videoView = videoView;
	}

	public boolean isDetailShown() {
		return taskInfo != null;
	}

	private void showInfo(TaskInfo info) {
		taskInfo = info;
		bTitle.set(info.getName());
		bCoverUrl.set(info.getIconUrl());
		bDesc.set(info.getDesc());
	}

	private void play(int index) {
		if (index < 0 || index >= bItems.size()) {
			return;
		}
		ArrayList<TaskInfo> tasks = new ArrayList<TaskInfo>();
		for (ItemViewModel item : bItems) {
			tasks.add(item.mDataSource);
		}
		TaskInfo info = tasks.get(index);
		showInfo(info);
		StepInfo step = info.getStepInfos() != null
				&& !info.getStepInfos().isEmpty() ? info.getStepInfos().get(0) : null;
		if (info.getStyle() == TaskInfo.STYLE_VIDEO && videoView != null
				&& step != null) {
			videoView.play(step.getVideoUrl(), "text/html", null);
		} else {
			// 先播放再建播放列表：列表与播放器同步时，播放器已在列表中的音频上
			if (step != null && step.getAudioUrl() != null) {
				bAudioUrl.set(step.getAudioUrl());
				com.bk.android.time.widget.media.SimpleAudioPlayerManager
						.getInstance().startPlaybackFromStart(step.getAudioUrl());
			}
			MediaPlaylist.getInstance().startPlaylist(index, categoryId, tasks,
					downloadList);
		}
		if (fullInfoView != null) {
			fullInfoView.setFullScreen(true);
		}
	}

	private void refreshItems(ArrayList<TaskInfo> tasks) {
		ArrayListObservable<ItemViewModel> items = new ArrayListObservable<ItemViewModel>(
				ItemViewModel.class);
		for (TaskInfo task : tasks) {
			ItemViewModel item = new ItemViewModel();
			item.mDataSource = task;
			item.bTitle.set(task.getName());
			item.bCoverUrl.set(task.getIconUrl());
			items.add(item);
		}
		bItems.setAll(items);
		bIsEmpty.set(bItems.isEmpty());
	}

	@Override
	public boolean onRequestResult(String requestKey, Object tag,
			DataResult<?> result) {
		if (listLoader.isRequestKey(requestKey)) {
			refreshItems(listLoader.getItems());
			return true;
		}
		return super.onRequestResult(requestKey, tag, result);
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return listLoader;
	}

	@Override
	public void loadDetail() {
		if (taskInfo != null) {
			showInfo(taskInfo);
		}
		if (downloadList) {
			ArrayList<TaskInfo> tasks = new ArrayList<TaskInfo>();
			TaskInfoDownloadManager manager = TaskInfoDownloadManager.getInstance();
			if (manager.isLoaded()) {
				for (DownloadTaskInfo<TaskInfo> info : manager.getTaskInfos()) {
					if (info.getState() == 4) {
						tasks.add(info.getData());
					}
				}
			}
			refreshItems(tasks);
		} else {
			listLoader.refresh();
		}
	}

	@Override
	public void onDetailLoaded() {
	}

	public class ItemViewModel {
		public TaskInfo mDataSource;
		public final StringObservable bCoverUrl = new StringObservable();
		public final StringObservable bTitle = new StringObservable();

		/** 下载该任务，下载完成后出现在下载列表 */
		public final ClickCommand bDownloadCommand = new ClickCommand() {
			@Override
			public void onClick(View v) {
				TaskInfoDownloadManager manager = TaskInfoDownloadManager.getInstance();
				if (manager.isLoaded()) {
					manager.startTask(mDataSource);
				}
			}
		};
	}

	public interface FullInfoView {
		boolean isFullScreen();

		boolean isControlsVisible();

		void setFullScreen(boolean flag);

		void setControlsVisible(boolean flag);
	}

	public interface VideoView {
		void play(String content, String type, String baseUrl);
	}
}
