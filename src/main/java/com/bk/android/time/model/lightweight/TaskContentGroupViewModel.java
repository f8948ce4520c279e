/*
 * Detail page for one task. It binds the name, description, counters, creation time and favourite
 * and praise flags, and handles the favourite, praise, comment, record, back and share actions.
 * loadDetail shows locally known steps at once and refreshes from TaskDetailLoader when online, or
 * loads from the loader when no steps are known. Responses from the favourite, praise and loader
 * helpers reach the request callbacks below, which tell them apart by tag and update both the
 * shared taskInfo and the bound observables. The Callback receives each new task through
 * onTaskUpdated, and comment taps are forwarded to it.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.entity.TaskInfoData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.model.taskDownload.DownloadTaskInfo;
import com.bk.android.time.model.taskDownload.TaskInfoDownloadManager;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.LoadViewHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DateUtil;
import com.bk.android.util.NetworkUtil;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class TaskContentGroupViewModel extends BaseNetDataViewModel {

	public interface Callback {
		public void onTaskUpdated(TaskInfo taskInfo);

		public void onCommentRequested();
	}

	/** 是否已收藏 */
	public final BooleanObservable bIsFavorites = new BooleanObservable(false);
	/** 是否已经赞 */
	public final BooleanObservable bIsPraise = new BooleanObservable(false);
	// 创建时间
	public final StringObservable bTime = new StringObservable();
	// 收藏数
	public final StringObservable bFavourSize = new StringObservable();
	// 赞数
	public final StringObservable bPraiseSize = new StringObservable();
	// 评论数
	public final StringObservable bJoinSize = new StringObservable();
	// 热度
	public final StringObservable bHotSize = new StringObservable();

	public final StringObservable bName = new StringObservable();
	public final StringObservable bDetails = new StringObservable();

	/**
	 * Decides the direction from the flag on taskInfo, not from bIsFavorites. The flag changes
	 * only when a response arrives in onRequestResult or handleTaskError.
	 */
	public final ClickCommand bFavoritesClickCommand = new ClickCommand() {
		@Override
		public void onClick(View paramView) {
			if (taskInfo.isFavorites()) {
				favoriteHelper.cancelFavorite(taskInfo.getId());
			} else {
				favoriteHelper.addFavorite(taskInfo.getId());
			}
		}
	};

	/**
	 * Same toggle pattern as favourites, driven by taskInfo.isPraise().
	 */
	public final ClickCommand bPraiseClickCommand = new ClickCommand() {
		@Override
		public void onClick(View paramView) {
			if (taskInfo.isPraise()) {
				praiseHelper.cancelPraisePost(taskInfo.getId());
			} else {
				praiseHelper.praisePost(taskInfo.getId());
			}
		}
	};

	public final ClickCommand bCommentClickCommand = new ClickCommand() {
		@Override
		public void onClick(View paramView) {
			callback.onCommentRequested();
		}
	};

	public final ClickCommand bRecordClickCommand = new ClickCommand() {
		@Override
		public void onClick(View paramView) {
			RecordInfo recordInfo = new RecordInfo();
			Navigator.openRecordEditNew(getContext(), recordInfo);
		}
	};

	public final ClickCommand bBackClickCommand = new ClickCommand() {
		@Override
		public void onClick(View paramView) {
			finish();
		}
	};

	/**
	 * The summary falls back from the category name to the description to the name, each used only
	 * when non-empty. The image list is created only when an icon URL exists. The WXShareDialog is
	 * built around the view model and not kept, and show is called on the view model.
	 */
	public final ClickCommand bShareClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			if (taskInfo != null) {
				ShareEntity shareEntity = new ShareEntity();
				shareEntity.type = 2;
				shareEntity.id = taskInfo.getId();
				shareEntity.title = taskInfo.getName();
				if (!TextUtils.isEmpty(taskInfo.getCategoryName())) {
					shareEntity.summary = taskInfo.getCategoryName();
				} else if (!TextUtils.isEmpty(taskInfo.getDesc())) {
					shareEntity.summary = taskInfo.getDesc();
				} else {
					shareEntity.summary = taskInfo.getName();
				}
				if (taskInfo.getIconUrl() != null) {
					shareEntity.imgUrls = new ArrayList<String>();
					shareEntity.imgUrls.add(taskInfo.getIconUrl());
				}
				shareEntity.webUrl = "http://admin.contenthub.example/content?id=" + taskInfo.getId();
				ShareDialogViewModel dialogViewModel = new ShareDialogViewModel(getContext(), shareEntity);
				new WXShareDialog(getContext(), dialogViewModel);
				dialogViewModel.setCancelable(true);
				dialogViewModel.setCanceledOnTouchOutside(true);
				dialogViewModel.show();
			}
		}
	};

	/**
	 * The task currently shown. A load result replaces it, and favourite and praise responses
	 * change it in place.
	 */
	TaskInfo taskInfo;
	private TaskDetailLoader taskLoader;
	FavoritesViewModel favoriteHelper;
	PraiseModel praiseHelper;
	Callback callback;

	/**
	 * If the download manager has finished loading and holds this task in state 4, the downloaded
	 * steps replace the ones on the given task before binding. The flags are read from the field;
	 * every caller passes the field itself, so both refer to the same task.
	 */
	private void bindTaskInfo(TaskInfo taskInfo) {
		if (TaskInfoDownloadManager.getInstance().isLoaded()) {
			DownloadTaskInfo<TaskInfo> downloadTaskInfo = TaskInfoDownloadManager.getInstance().getTaskInfo(
					taskInfo.getId());
			if (downloadTaskInfo != null && downloadTaskInfo.getState() == 4) {
				taskInfo.setStepInfos(downloadTaskInfo.getData().getStepInfos());
			}
		}
		bName.set(taskInfo.getName());
		bDetails.set(taskInfo.getDesc());
		bHotSize.set(taskInfo.getHotValue() + "");
		bJoinSize.set(taskInfo.getCommentValue() + "");
		bFavourSize.set(taskInfo.getFavoritesValue() + "");
		bPraiseSize.set(taskInfo.getPraiseValue() + "");
		bTime.set(DateUtil.formatDate("yyyy-MM-dd HH:mm", taskInfo.getCreateTime()));
		bIsFavorites.set(this.taskInfo.isFavorites());
		bIsPraise.set(this.taskInfo.isPraise());
	}

	public TaskContentGroupViewModel(Context context, FragmentHost host, TaskInfo taskInfo, Callback cb) {
		super(context, host);
		this.taskInfo = taskInfo;
		favoriteHelper = new FavoritesViewModel();
		favoriteHelper.addListener(this);
		praiseHelper = new PraiseModel();
		praiseHelper.addListener(this);
		taskLoader = new TaskDetailLoader();
		taskLoader.addListener(this);
		callback = cb;
		TaskInfoDownloadManager.getInstance().clearNotification(this.taskInfo.getId());
	}

	/**
	 * Becomes true once something is shown, either local steps in loadDetail or the first load
	 * result. After that, start and end events no longer reach the base class.
	 */
	private boolean dataLoaded;
	/**
	 * Set when a download-task result arrives. onRequestEnd forwards non-favourite, non-praise
	 * events only after this is set, and only while dataLoaded is false.
	 */
	private boolean refreshed;

	@Override
	public boolean onRequestResult(String tag, Object data, DataResult<?> result) {
		boolean handled = false;
		// Successful responses adjust the count by one locally instead of reloading: for example,
		// 12 favourites become 13 on add and 12 again on cancel. Cancelling praise shows no toast.
		if (favoriteHelper.isAddFavoriteResponse(tag)) {
			taskInfo.setIsFavorites(true);
			bIsFavorites.set(taskInfo.isFavorites());
			taskInfo.setFavoritesValue(taskInfo.getFavoritesValue() + 1);
			bFavourSize.set(taskInfo.getFavoritesValue() + "");
			ToastUtils.showShortResToast(getContext(), ResourceIds.FAVORITE_SUCCESS);
		} else if (favoriteHelper.isCancelFavoriteResponse(tag)) {
			taskInfo.setIsFavorites(false);
			bIsFavorites.set(taskInfo.isFavorites());
			taskInfo.setFavoritesValue(taskInfo.getFavoritesValue() - 1);
			bFavourSize.set(taskInfo.getFavoritesValue() + "");
			ToastUtils.showShortResToast(getContext(), ResourceIds.UNFAVORITE_SUCCESS);
		} else if (praiseHelper.isPostPraise(tag)) {
			taskInfo.setIsPraise(true);
			bIsPraise.set(taskInfo.isPraise());
			taskInfo.setPraiseValue(taskInfo.getPraiseValue() + 1);
			bPraiseSize.set(taskInfo.getPraiseValue() + "");
			ToastUtils.showShortResToast(getContext(), ResourceIds.PRAISE_SUCCESS);
		} else if (praiseHelper.isPostCancel(tag)) {
			taskInfo.setIsPraise(false);
			bIsPraise.set(taskInfo.isPraise());
			taskInfo.setPraiseValue(taskInfo.getPraiseValue() - 1);
			bPraiseSize.set(taskInfo.getPraiseValue() + "");
		} else if (taskLoader.isLoadRequest(tag)) {
			// A null payload keeps the current task, but the first load still hides the loading
			// view.
			TaskInfoData taskData = (TaskInfoData) data;
			if (taskData.getData() != null) {
				taskInfo = (TaskInfo) taskData.getData();
				bindTaskInfo(taskInfo);
				callback.onTaskUpdated(taskInfo);
			}
			if (!dataLoaded) {
				dataLoaded = true;
				hideLoadView();
			}
		} else {
			// Copies only the step list onto the current task and rebinds. Unlike the branches
			// above, the result is also passed to the base class, and the base class's return
			// value is returned.
			if (taskLoader.isDownloadTask(tag)) {
				refreshed = true;
				TaskInfoData taskData = (TaskInfoData) data;
				taskInfo.setStepInfos(taskData.getData().getStepInfos());
				bindTaskInfo(taskInfo);
				callback.onTaskUpdated(taskInfo);
				hideLoadView();
			}
			handled = super.onRequestResult(tag, data, result);
		}
		return handled;
	}

	@Override
	public boolean handleTaskError(Runnable callback, String tag, Object err) {
		boolean handled = false;
		if (favoriteHelper.isAddFavoriteResponse(tag)) {
			if (FavoritesViewModel.SUCCESS_CODE.equals(((BaseEntity) err).getResultCode())) {
				taskInfo.setIsFavorites(true);
				bIsFavorites.set(taskInfo.isFavorites());
				ToastUtils.showShortResToast(getContext(), ResourceIds.FAVORITE_SUCCESS);
			} else {
				ToastUtils.showShortResToast(getContext(), ResourceIds.FAVORITE_FAILED);
			}
		} else if (favoriteHelper.isCancelFavoriteResponse(tag)) {
			if (FavoritesViewModel.SUCCESS_CODE.equals(((BaseEntity) err).getResultCode())) {
				taskInfo.setIsFavorites(false);
				bIsFavorites.set(taskInfo.isFavorites());
				ToastUtils.showShortResToast(getContext(), ResourceIds.UNFAVORITE_SUCCESS);
			} else {
				ToastUtils.showShortResToast(getContext(), ResourceIds.UNFAVORITE_FAILED);
			}
		} else if (praiseHelper.isPostPraise(tag)) {
			if ("30001".equals(((BaseEntity) err).getResultCode())) {
				taskInfo.setIsPraise(true);
				bIsPraise.set(taskInfo.isPraise());
				ToastUtils.showShortResToast(getContext(), ResourceIds.PRAISE_SUCCESS);
			} else {
				ToastUtils.showShortResToast(getContext(), ResourceIds.PRAISE_FAILED);
			}

		} else if (praiseHelper.isPostCancel(tag)) {
			if ("30001".equals(((BaseEntity) err).getResultCode())) {
				taskInfo.setIsPraise(false);
				bIsPraise.set(taskInfo.isPraise());
			} else {
				ToastUtils.showShortResToast(getContext(), ResourceIds.UNPRAISE_FAILED);
			}
		} else if (taskLoader.isLoadRequest(tag)) {
			// A failed load closes the page only when there are no steps to show; otherwise the
			// local content stays.
			ToastUtils.showShortResToast(getContext(), ResourceIds.LOAD_FAILED);
			if (taskInfo.getStepInfos() == null) {
				finish();
			}
		} else {
			handled = super.handleTaskError(callback, tag, err);
		}
		return handled;
	}

	@Override
	public boolean onRequestStart(String tag, int type) {
		boolean handled = false;
		// Favourite and praise requests hide the load view. Other requests reach the base class
		// only until dataLoaded is set.
		if (favoriteHelper.isAddFavoriteResponse(tag) || favoriteHelper.isCancelFavoriteResponse(tag)
				|| praiseHelper.isPostPraise(tag) || praiseHelper.isPostCancel(tag)) {
			hideLoadView();
		} else {
			if (!dataLoaded) {
				handled = super.onRequestStart(tag, type);
			}
		}
		return handled;
	}

	@Override
	public boolean onRequestEnd(String tag, int type) {
		boolean handled = false;
		if (favoriteHelper.isAddFavoriteResponse(tag) || favoriteHelper.isCancelFavoriteResponse(tag)
				|| praiseHelper.isPostPraise(tag) || praiseHelper.isPostCancel(tag)) {
			dismissWaitingDialog();
		} else {
			if (refreshed) {
				if (!dataLoaded) {
					handled = super.onRequestEnd(tag, type);
				}
			}
		}
		return handled;
	}

	@Override
	public boolean onRequestProgress(String tag, int a, int b) {
		// Forwards download progress to the host with -1 as the third argument; the host must be a
		// LoadViewHost for the cast to hold.
		if (taskLoader.isDownloadTask(tag)) {
			((LoadViewHost) getHost()).updateProgress(a, b, -1);
		}
		return super.onRequestProgress(tag, a, b);
	}

	@Override
	public void loadDetail() {
		// With local steps, the page is filled at once, and the loader refreshes only when a
		// network is connected. Without steps, it loads regardless of connectivity, and the result
		// or error decides what follows.
		if (hasTaskContent()) {
			dataLoaded = true;
			bindTaskInfo(taskInfo);
			callback.onTaskUpdated(taskInfo);
			if (NetworkUtil.isNetworkConnected(getContext()))
				taskLoader.load(taskInfo.getId());
		} else {
			taskLoader.load(taskInfo.getId());
		}
	}

	@Override
	public void onDetailLoaded() {
	}

	/**
	 * Follows hasTaskContent rather than actual connectivity.
	 */
	@Override
	protected boolean hasNetwork() {
		return hasTaskContent();
	}

	/**
	 * Null and empty step lists both count as no content.
	 */
	private boolean hasTaskContent() {
		return taskInfo.getStepInfos() != null && !taskInfo.getStepInfos().isEmpty();
	}
}
