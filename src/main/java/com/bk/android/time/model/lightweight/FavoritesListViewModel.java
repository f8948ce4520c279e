/*
 * Backs the favorites list screen: it refreshes a FavoritesViewModel, turns each FavoritesInfo
 * into a bindable ItemViewModel, and removes rows after delete requests. Deleting has two halves:
 * the long-click command and its dialog callback set pendingItem and start a delete on
 * favoritesModel, then the request callbacks here show and dismiss a waiting dialog and remove
 * pendingItem on success or on a not-found error. A refresh result, recognised by isRequestKey,
 * rebuilds the whole list, and bIsEmpty is recomputed after each rebuild or removal.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.ItemLongClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.FavoritesInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.News;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.entity.WorkInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class FavoritesListViewModel extends PagingLoadViewModel {
	public static final String DELETE_TIP_DILOG = "DELETE_TIP_DILOG";
	/**
	 * The command classes reach this field through the owner to issue deletes.
	 */
	FavoritesViewModel favoritesModel = new FavoritesViewModel();
    @Override
    public void loadDetail() {
        favoritesModel.refresh();
    }

	@Override
	public void onDetailLoaded() {
	}

	public FavoritesListViewModel(Context context, FragmentHost fragment) {
		super(context, fragment);
		// Links the model back to this view model so its request events reach the handlers below.
		favoritesModel.setViewModel(this);
	}

	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);
	/**
	 * Holds the row most recently confirmed for deletion; each new confirmation overwrites it, and
	 * the result and error handlers read it.
	 */
	ItemViewModel pendingItem;
	public final ItemClickCommand bOnItemClickCommand = new FavoritesItemClickCommand(this);
	public final ItemLongClickCommand bOnItemLongClicked = new FavoritesItemLongClickCommand(this);

	/**
	 * One list row. mDataSource holds the TaskInfo, News, WorkInfo or PostInfo that the click
	 * commands dispatch on, and the three counters start at "0".
	 */
	public class ItemViewModel {
		public Object mDataSource;
		public final BooleanObservable bIsEven = new BooleanObservable();
		public final StringObservable bCoverUrl = new StringObservable();
		public final StringObservable bTitle = new StringObservable();
		public final StringObservable bTime = new StringObservable();
		public final ObjectObservable bDesc = new ObjectObservable(null);
		public final StringObservable bCommentSize = new StringObservable("0");
		public final StringObservable bHotSize = new StringObservable("0");
		public final StringObservable bJoinSize = new StringObservable("0");
	}

	private ItemViewModel createNewsItem(News value, int index) {
		ItemViewModel model = new ItemViewModel();
		model.mDataSource = value;
		value.setFavorite(true);
		// Rows alternate by their position in the source list; for example, indexes 0 and 2 are
		// even and 1 is not.
		model.bIsEven.set(index % 2 == 0);
		model.bCoverUrl.set(value.getIcon());
		model.bTitle.set(value.getTitle());
		model.bDesc.set(value.getContent());
		return model;
	}

	private ItemViewModel createTaskItem(TaskInfo value, int index) {
		ItemViewModel model = new ItemViewModel();
		model.mDataSource = value;
		value.setIsFavorites(true);
		model.bIsEven.set(index % 2 == 0);
		model.bCoverUrl.set(value.getIconUrl());
		model.bTitle.set(value.getName());
		model.bDesc.set(null);
		model.bCommentSize.set(value.getCommentValue() + "");
		// The join text puts the praise and favorites counts in compact form into one resource
		// string; the hot text does the same for the hot value.
		model.bJoinSize.set(getString(ResourceIds.joinCountFormat,
				DateUtil.formatCompactCount(value.getPraiseValue()),
				DateUtil.formatCompactCount(value.getFavoritesValue())));
		model.bHotSize.set(getString(ResourceIds.hotCountFormat,
				DateUtil.formatCompactCount(value.getHotValue())));
		return model;
	}

	private ItemViewModel createWorkItem(WorkInfo value, int index) {
		ItemViewModel model = new ItemViewModel();
		model.mDataSource = value;
		value.setIsFavorites(true);
		model.bIsEven.set(index % 2 == 0);
		model.bCoverUrl.set(value.getIconUrl());
		model.bTitle.set(value.getName());
		model.bDesc.set(value.getDesc());
		return model;
	}

	private ItemViewModel createPostItem(PostInfo value, int index) {
		ItemViewModel model = new ItemViewModel();
		model.mDataSource = value;
		value.setFavorites(true);
		// The post's HTML content is split into mixed parts; the first part with non-empty text
		// gives the description and the first image URL gives the cover.
		ArrayList<MixDataInfo> mixList = MixDataInfo.fromHtml(value.getContent());
		String desc = null, cover = null;
		for (MixDataInfo item : mixList) {
			if (!TextUtils.isEmpty(item.getText())
					&& TextUtils.isEmpty(desc)) {
				desc = item.getText();
			}
			if (!TextUtils.isEmpty(item.getImgUrl()) && cover == null) {
				cover = item.getImgUrl();
			}
		}
		// The raw content is used only when parsing yielded no parts at all; a post whose parts
		// are only images keeps a null description.
		if (desc == null && mixList.isEmpty()) {
			desc = value.getContent();
		}
		model.bCoverUrl.set(cover);
		model.bTitle.set(value.getTitle());
		model.bTime.set(DateUtil.formatChineseDate(value.getCreateTimeMillis()));
		model.bDesc.set(EmojiUtil.toEmojiEditable(desc));
		return model;
	}

	private void removeItem(ItemViewModel item) {
		// A null argument is ignored, so a result with no confirmed row changes nothing.
		if (item != null) {
			bItems.remove(item);
			bIsEmpty.set(bItems.isEmpty());
			ToastUtils.showShortResToast(getContext(),
					ResourceIds.deleteSuccessTip);
		}
	}

	private void loadFavorites() {
		ArrayList<FavoritesInfo> items = favoritesModel.getItems();
		// A null list leaves the current rows as they are but still recomputes bIsEmpty.
		if (items != null) {
			ArrayListObservable<ItemViewModel> fitems = new ArrayListObservable<ItemViewModel>(
					ItemViewModel.class);
			// Each entry is checked for task, news, work and post in that order; an entry with
			// none of them is skipped, but the loop index still advances, so the even flag follows
			// the source position.
			for (int loop = 0; loop < items.size(); loop++) {
				final FavoritesInfo item = items.get(loop);
				if (item.getTaskInfo() != null) {
					fitems.add(createTaskItem(item.getTaskInfo(), loop));
				} else if (item.getNews() != null) {
					fitems.add(createNewsItem(item.getNews(), loop));
				} else if (item.getWorkInfo() != null) {
					fitems.add(createWorkItem(item.getWorkInfo(), loop));
				}else if (item.getPostInfo() != null) {
					fitems.add(createPostItem(item.getPostInfo(), loop));
				}
			}
			// The rows are built in a separate list and swapped in with a single setAll.
			bItems.setAll(fitems);
		}
		bIsEmpty.set(bItems.isEmpty());
	}

	@Override
	public boolean handleTaskError(Runnable action, String element,
			Object object) {
		if (favoritesModel.isTaskRequest(element) || favoritesModel.isWorkRequest(element)||favoritesModel.isNewsRequest(element)||favoritesModel.isPostRequest(element)) {
			// A not-found result code treats the entry as already gone, so the row is removed just
			// as on success; any other error shows a failure toast and keeps the row.
			if (FavoritesViewModel.RESULT_CODE_NOT_FOUND.equals(((BaseEntity) object)
					.getResultCode())) {
				removeItem(pendingItem);
				return false;
			}
			ToastUtils.showShortResToast(getContext(), ResourceIds.deleteFailedTip);
			return false;
		} else
			return super.handleTaskError(action, element, object);
	}

	@Override
	public boolean onRequestStart(String element, int taskId) {
		// Delete requests of all four kinds show a waiting dialog instead of using the base
		// handling.
		if (favoritesModel.isTaskRequest(element) || favoritesModel.isWorkRequest(element)||favoritesModel.isNewsRequest(element)||favoritesModel.isPostRequest(element)) {
			showDefaultWaitingDialog();
			return false;
		} else
			return super.onRequestStart(element, taskId);
	}


	@Override
	public boolean onModelAttached(String element, DataModel model) {
		// When the favorites model attaches with its request tag, the list is refreshed silently.
		if (model.equals(favoritesModel)&& favoritesModel.isRequestTag(element)) {
			favoritesModel.refreshSilently();
		}
		return super.onModelAttached(element, model);
	}
	@Override
	public boolean onRequestResult(String element, Object reqData,
			DataResult<?> result) {
		// A delete result removes pendingItem and returns without calling the base class; a
		// refresh result rebuilds the list and then goes on to the base class.
		if (favoritesModel.isTaskRequest(element) || favoritesModel.isWorkRequest(element)||favoritesModel.isNewsRequest(element)||favoritesModel.isPostRequest(element)) {
			removeItem(pendingItem);
			return false;
		} else if (favoritesModel.isRequestKey(element)) {
			loadFavorites();
		}
		return super.onRequestResult(element, reqData, result);
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return favoritesModel;
	}

	@Override
	public boolean onRequestEnd(String element, int taskId) {
		// Closes the waiting dialog that onRequestStart opened for delete requests.
		if (favoritesModel.isTaskRequest(element) || favoritesModel.isWorkRequest(element)||favoritesModel.isNewsRequest(element)||favoritesModel.isPostRequest(element)) {
			dismissWaitingDialog();
			return false;
		} else
			return super.onRequestEnd(element, taskId);
	}
}
