/*
 * Backs a task detail screen with bound observables: the task's fields, up to three comments,
 * praise and favorite state with counts, and click commands. The constructor creates a comment
 * list, a favorites helper, a praise model and a detail loader, and registers this object as
 * listener on each. Every request callback then routes by request tag to the matching helper
 * before falling through to the base class. loadDetail binds what the passed TaskInfo already has,
 * fetches the full detail and refreshes comments. The loaded flag set along the way decides
 * whether load errors finish the screen and whether load progress reaches the base class.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.CommentInfo;
import com.bk.android.time.entity.StepInfo;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.entity.TaskInfoData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.taskDownload.TaskInfoDownloadManager;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

public class TaskInfoViewModel extends BaseNetDataViewModel {
	public final ArrayListObservable<CommentItem> bCommentItems = new ArrayListObservable<TaskInfoViewModel.CommentItem>(
			CommentItem.class);
	public final BooleanObservable bIsEmpty = new BooleanObservable();
	public final BooleanObservable bIsMore = new BooleanObservable();
	public final BooleanObservable bIsFavorites = new BooleanObservable(false);
	public final BooleanObservable bIsPraise = new BooleanObservable(false);
	public final BooleanObservable bIsLoadData = new BooleanObservable();
	public final StringObservable bSingleSCoverUrl = new StringObservable(null);
	public final StringObservable bSingleSDetails = new StringObservable(null);
	public final IntegerObservable bSingleSDefaultRes = new IntegerObservable(
			0);
	public final StringObservable bFavoritesSize = new StringObservable();
	public final StringObservable bPraiseSize = new StringObservable();
	public final StringObservable bHotSize = new StringObservable();
	public final StringObservable bName = new StringObservable();
	public final StringObservable bTaskId = new StringObservable();
	public final StringObservable bCoverUrl = new StringObservable();
	public final StringObservable bDetails = new StringObservable();
	public final ArrayListObservable<StepItem> bStepItems = new ArrayListObservable<TaskInfoViewModel.StepItem>(
			StepItem.class);

	/**
	 * Index passed to EventReporter.trackContent when the task binds.
	 */
	private int position;

	/**
	 * Package-private so the click commands read it at click time; a successful detail load
	 * replaces this object, and later clicks use the new one.
	 */
	TaskInfo taskInfo;
	/**
	 * True once step info is bound or the detail response has arrived. While false, a load error
	 * finishes the screen; while true, detail requests skip the base class's start and end
	 * handling.
	 */
	private boolean loaded;
	private CommentListViewModel commentSource;
	FavoritesViewModel favoriteHelper;
	PraiseModel praiseHelper;
	private TaskDetailLoader taskRequest;
	TaskInfoDownloadManager downloadManager;

	/**
	 * The helpers are created and this object is added as listener before showLoadView, so every
	 * request they start reports back through the tag-routed callbacks below. The download manager
	 * is the shared instance from getInstance.
	 */
	public TaskInfoViewModel(Context context, FragmentHost host,
			TaskInfo taskInfo, int position) {
		super(context, host);
		this.taskInfo = taskInfo;
		commentSource = new CommentListViewModel(this.taskInfo.getId(), true);
		commentSource.addListener(this);
		favoriteHelper = new FavoritesViewModel();
		favoriteHelper.addListener(this);
		praiseHelper = new PraiseModel();
		praiseHelper.addListener(this);
		this.taskRequest = new TaskDetailLoader();
		this.taskRequest.addListener(this);
		this.position = position;
		downloadManager = TaskInfoDownloadManager.getInstance();
		showLoadView();
	}

	/**
	 * bIsEven comes from the list index, so index 0 is even and rows alternate. A blank user name
	 * falls back to the default name resource, and bLayer is always set empty.
	 */
	private CommentItem createCommentItem(CommentInfo commentInfo, int position) {
		CommentItem commentItem = new CommentItem();
		commentItem.bCoverUrl.set(commentInfo.getUserIconUrl());
		commentItem.bTime.set(DateUtil.formatRelativeTime(commentInfo
				.getCreateTime()));
		commentItem.bComment.set(commentInfo.getDesc());
		commentItem.bName
				.set(!TextUtils.isEmpty(commentInfo.getUserName()) ? commentInfo
						.getUserName() : getString(ResourceIds.defaultUserName));
		commentItem.bIsEven.set(position % 2 == 0);
		commentItem.bLayer.set("");
		return commentItem;
	}

	private StepItem createStepItem(StepInfo stepInfo) {
		StepItem stepItem = new StepItem();
		stepItem.bCoverUrl.set(stepInfo.getBigIconUlr());
		stepItem.bDetails.set(stepInfo.getDesc());
		stepItem.bDefaultRes.set(R.drawable.default_icon);
		return stepItem;
	}

	/**
	 * Style 6 skips all binding: the content screen opens and this one finishes. Otherwise the
	 * details fall back from description to category name to null; for example, an empty
	 * description with category "X" shows "X".
	 */
	private void bindTaskInfo(TaskInfo taskInfo) {
		if (taskInfo.getStyle() == 6) {
			Navigator.openTaskContent(getContext(), taskInfo);
			finish();
			return;
		}
		EventReporter.trackContent(position, taskInfo.getCategoryName(),
				taskInfo.getName());

		bName.set(taskInfo.getName());
		bCoverUrl.set(taskInfo.getIconUrl());
		bDetails
				.set(!TextUtils.isEmpty(taskInfo.getDesc()) ? taskInfo
						.getDesc() : TextUtils.isEmpty(taskInfo
						.getCategoryName()) ? null : taskInfo
						.getCategoryName());

		bPraiseSize.set(DateUtil.formatCompactCount(taskInfo.getPraiseValue()));
		bFavoritesSize.set(DateUtil.formatCompactCount(taskInfo
				.getFavoritesValue()));
		bHotSize.set(getString(ResourceIds.hotCountFormat,
				new Object[] { DateUtil.formatCompactCount(taskInfo
						.getHotValue()) }));
		bIsFavorites.set(taskInfo.isFavorites());
		bIsPraise.set(taskInfo.isPraise());
		bTaskId.set(taskInfo.getId());
		// A null step list leaves all step observables as they were. Exactly one step fills the
		// single-step fields and leaves bStepItems unchanged; zero or several steps clear those
		// fields and replace bStepItems with one item per step.
		if (taskInfo.getStepInfos() != null) {
			if (taskInfo.getStepInfos().size() == 1) {
				bSingleSCoverUrl.set(taskInfo.getStepInfos().get(0)
						.getBigIconUlr());
				bSingleSDetails
						.set(taskInfo.getStepInfos().get(0).getDesc());
				bSingleSDefaultRes.set(R.drawable.default_icon);
			} else {
				bSingleSCoverUrl.set(null);
				bSingleSDetails.set(null);
				bSingleSDefaultRes.set(0);
				ArrayListObservable<StepItem> stepItems = new ArrayListObservable<TaskInfoViewModel.StepItem>(
						StepItem.class);
				for (StepInfo stepInfo : taskInfo.getStepInfos()) {
					StepItem stepItem = createStepItem(stepInfo);
					stepItems.add(stepItem);
				}
				bStepItems.setAll(stepItems);
			}
		}
	}

	// Shows at most the first three comments
	private void bindComments() {
		ArrayListObservable<CommentItem> commentItems = new ArrayListObservable<TaskInfoViewModel.CommentItem>(
				CommentItem.class);
		for (int i = 0; i < commentSource.getItems().size(); i++) {
			CommentInfo commentInfo = commentSource.getItems().get(i);
			CommentItem commentItem = createCommentItem(commentInfo, i);
			commentItems.add(commentItem);
			// The break comes after the add, so indices 0, 1 and 2 are kept. Five comments give
			// three items with bIsMore true, and exactly three comments give bIsMore false.
			if (i >= 2) {
				break;
			}
		}
		bCommentItems.setAll(commentItems);
		bIsEmpty.set(bCommentItems.isEmpty());
		bIsMore.set(commentSource.getItems().size() > 3);
	}

	/**
	 * For favorite and praise tags, the error callback still casts the result to a BaseEntity, and
	 * its result code decides whether the flag is updated; counts are not changed here. Handled
	 * tags return false, and unknown tags go to the base class.
	 */
	@Override
	public boolean handleTaskError(Runnable task, String requestTag,
			Object requestResult) {
		boolean bool = false;
		if (favoriteHelper.isAddFavoriteResponse(requestTag)) {
			BaseEntity baseData = (BaseEntity) requestResult;
			if (FavoritesViewModel.SUCCESS_CODE.equals(baseData
					.getResultCode())) {
				taskInfo.setIsFavorites(true);
				bIsFavorites.set(taskInfo.isFavorites());
				ToastUtils.showShortResToast(getContext(),
						ResourceIds.favoriteAdded);
			} else {
				ToastUtils.showShortResToast(getContext(),
						ResourceIds.favoriteAddFailed);
			}
		} else if (favoriteHelper.isCancelFavoriteResponse(requestTag)) {
			BaseEntity baseData = (BaseEntity) requestResult;
			if (FavoritesViewModel.SUCCESS_CODE.equals(baseData
					.getResultCode())) {
				taskInfo.setIsFavorites(false);
				bIsFavorites.set(taskInfo.isFavorites());
				ToastUtils.showShortResToast(getContext(),
						ResourceIds.favoriteCanceled);
			} else {
				ToastUtils.showShortResToast(getContext(),
						ResourceIds.favoriteCancelFailed);
			}
		} else if (praiseHelper.isPostPraise(requestTag)) {
			BaseEntity entity = (BaseEntity) requestResult;
			// Praise and cancel-praise both treat the result code "30001" as success; a successful
			// cancel shows no toast.
			if ("30001".equals(entity.getResultCode())) {
				taskInfo.setIsPraise(true);
				bIsPraise.set(taskInfo.isPraise());
				ToastUtils.showShortResToast(getContext(),
						ResourceIds.praiseAdded);
			} else {
				ToastUtils.showShortResToast(getContext(),
						ResourceIds.praiseFailed);
			}
		} else if (praiseHelper.isPostCancel(requestTag)) {
			BaseEntity entity = (BaseEntity) requestResult;
			if ("30001".equals(entity.getResultCode())) {
				taskInfo.setIsPraise(false);
				bIsPraise.set(taskInfo.isPraise());
			} else {
				ToastUtils.showShortResToast(getContext(),
						ResourceIds.praiseCancelFailed);
			}
		} else if (taskRequest.isLoadRequest(requestTag)) {
			// A failed detail load finishes the screen only before anything was bound; once loaded
			// is set, it just shows the toast.
			ToastUtils.showShortResToast(getContext(),
					ResourceIds.loadFailed);
			if (!loaded) {
				finish();
			}
		} else {
			bool = super.handleTaskError(task, requestTag, requestResult);
		}
		return bool;
	}

	/**
	 * Comment requests are retryable only while the comment list is empty; other keys follow the
	 * base rule.
	 */
	@Override
	protected boolean isRetryable(String requestKey) {
		if (commentSource.isRequestKey(requestKey)) {
			return commentSource.isEmptyList();
		} else {
			return super.isRetryable(requestKey);
		}
	};

	/**
	 * Returning false without calling super skips the base class's start handling for favorite,
	 * praise and their cancel tags, and for detail reloads once loaded. A comment request on an
	 * empty list sets bIsLoadData instead, which onRequestEnd clears.
	 */
	@Override
	public boolean onRequestStart(String requestTag, int methodId) {
		boolean bool = false;
		if (favoriteHelper.isAddFavoriteResponse(requestTag)) {
		} else if (favoriteHelper.isCancelFavoriteResponse(requestTag)) {
		} else if (praiseHelper.isPostPraise(requestTag)) {
		} else if (praiseHelper.isPostCancel(requestTag)) {
		} else if (loaded && taskRequest.isLoadRequest(requestTag)) {
		} else if (commentSource.isRequestKey(requestTag)
				&& commentSource.getItems().isEmpty()) {
			bIsLoadData.set(true);
		} else {
			bool = super.onRequestStart(requestTag, methodId);
		}
		return bool;
	}

	/**
	 * When the comment list is attached under its own request tag, it is refreshed; the method
	 * returns false in every case.
	 */
	@Override
	public boolean onModelAttached(String requestTag, DataModel model) {
		if (model.equals(commentSource)) {
			if (commentSource.isRequestTag(requestTag)) {
				commentSource.refresh();
			}
		}
		return false;
	}

	/**
	 * bool starts true and each handled branch sets it false, so only the comment branch and
	 * unknown tags also reach the base class. Favorite and praise results adjust the local count
	 * by one; for example, a favorite count of 9 becomes 10 and is reformatted.
	 */
	@Override
	public boolean onRequestResult(String requestTag, Object data,
			DataResult<?> dataResult) {
		boolean bool = true;
		if (favoriteHelper.isAddFavoriteResponse(requestTag)) {
			taskInfo.setIsFavorites(true);
			bIsFavorites.set(taskInfo.isFavorites());
			taskInfo.setFavoritesValue(taskInfo.getFavoritesValue() + 1);
			bFavoritesSize.set(DateUtil.formatCompactCount(taskInfo
					.getFavoritesValue()));
			ToastUtils.showShortResToast(getContext(),
					ResourceIds.favoriteAdded);
			bool = false;
		} else if (favoriteHelper.isCancelFavoriteResponse(requestTag)) {
			taskInfo.setIsFavorites(false);
			bIsFavorites.set(taskInfo.isFavorites());
			taskInfo.setFavoritesValue(taskInfo.getFavoritesValue() - 1);
			bFavoritesSize.set(DateUtil.formatCompactCount(taskInfo
					.getFavoritesValue()));
			ToastUtils.showShortResToast(getContext(),
					ResourceIds.favoriteCanceled);
			bool = false;
		} else if (praiseHelper.isPostPraise(requestTag)) {
			taskInfo.setIsPraise(true);
			bIsPraise.set(taskInfo.isPraise());
			taskInfo.setPraiseValue(taskInfo.getPraiseValue() + 1);
			bPraiseSize.set(DateUtil.formatCompactCount(taskInfo
					.getPraiseValue()));
			ToastUtils.showShortResToast(getContext(),
					ResourceIds.praiseAdded);
			bool = false;
		} else if (praiseHelper.isPostCancel(requestTag)) {
			taskInfo.setIsPraise(false);
			bIsPraise.set(taskInfo.isPraise());
			taskInfo.setPraiseValue(taskInfo.getPraiseValue() - 1);
			bPraiseSize.set(DateUtil.formatCompactCount(taskInfo
					.getPraiseValue()));
			bool = false;
		} else if (taskRequest.isLoadRequest(requestTag)) {
			// loaded becomes true even when the response has no data, in which case the previous
			// taskInfo object is kept.
			TaskInfoData taskInfoData = (TaskInfoData) data;
			if (taskInfoData.getData() != null) {
				this.taskInfo = taskInfoData.getData();
				bindTaskInfo(this.taskInfo);
			}
			loaded = true;
			bool = false;
		} else if (commentSource.isRequestKey(requestTag)) {
			bindComments();
		}
		if (bool) {
			return super.onRequestResult(requestTag, data, dataResult);
		}
		return bool;
	}

	/**
	 * Mirrors onRequestStart: the same tags skip the base end handling, and bIsLoadData is cleared
	 * only when a comment request set it.
	 */
	@Override
	public boolean onRequestEnd(String requestTag, int id) {
		boolean bool = false;
		if (favoriteHelper.isAddFavoriteResponse(requestTag)) {
		} else if (favoriteHelper.isCancelFavoriteResponse(requestTag)) {
		} else if (praiseHelper.isPostPraise(requestTag)) {
		} else if (praiseHelper.isPostCancel(requestTag)) {
		} else if (loaded && taskRequest.isLoadRequest(requestTag)) {
		} else if (commentSource.isRequestKey(requestTag)
				&& bIsLoadData.get()) {
			bIsLoadData.set(false);
		} else {
			bool = super.onRequestEnd(requestTag, id);
		}
		return bool;
	}

	/**
	 * A TaskInfo that already has step info is bound at once and counts as loaded, so the detail
	 * fetch that follows updates it without the base loading handling. Without steps, the screen
	 * waits for the fetch. Comments are refreshed either way.
	 */
	@Override
	public void loadDetail() {
		if (taskInfo.getStepInfos() == null) {
			loaded = false;
		} else {
			loaded = true;
			bindTaskInfo(taskInfo);
		}
		taskRequest.load(taskInfo.getId());
		commentSource.refresh();
	}

	@Override
	public void onDetailLoaded() {
		commentSource.clearRequests();
	};

	@Override
	protected boolean hasNetwork() {
		return !commentSource.isEmptyList() && loaded;
	}

	/**
	 * Follows loaded, so it returns false before the first bind.
	 */
	protected boolean shouldShowLoading() {
		return loaded;
	}

	/**
	 * These commands hold this view model and read its taskInfo and helpers only when clicked.
	 * Field initializers run before the constructor body, but nothing is read until a click.
	 */
	public final ClickCommand bOnClickDownloadBtn = new TaskInfoDownloadClickCommand(this);

	public final ClickCommand bFavoritesClickCommand = new TaskInfoFavoriteClickCommand(this);

	public final ClickCommand bPraiseClickCommand = new TaskInfoPraiseClickCommand(this);

	public final ClickCommand bCommonClickCommand = new TaskInfoCommentClickCommand(this);

	public class CommentItem {
		public final BooleanObservable bIsEven = new BooleanObservable();
		public final StringObservable bLayer = new StringObservable();
		public final StringObservable bCoverUrl = new StringObservable();
		public final StringObservable bComment = new StringObservable();
		public final StringObservable bName = new StringObservable();
		public final StringObservable bTime = new StringObservable();
	}

	/**
	 * One step in the multi-step list. bDefaultRes starts at default_icon, and createStepItem sets
	 * it to the same value.
	 */
	public class StepItem {
		public final StringObservable bCoverUrl = new StringObservable();
		public final IntegerObservable bDefaultRes = new IntegerObservable(
				R.drawable.default_icon);
		public final StringObservable bDetails = new StringObservable();
	}

}
