/*
 * Handles the confirm button of the delete dialog raised by a long press on a favorites row. It
 * stores the row as the owner's pending item, asks the favorites model to delete the matching
 * entity by its id, and closes the dialog. The owner's request callbacks later read that pending
 * item to drop the row.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.time.entity.News;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.entity.WorkInfo;
import com.bk.android.time.model.BaseDialogViewModel;

class FavoritesDeleteConfirmCallback implements BaseDialogViewModel.OnBtnClickCallBack {
	FavoritesDeleteConfirmCallback(FavoritesItemLongClickCommand parent, FavoritesListViewModel.ItemViewModel item) {
		this.parent = parent;
		this.item = item;
	}

	@Override
	public void onClick(View v,
			BaseDialogViewModel model) {
		// This is set before the request starts so that the owner's result handler and not-found
		// error handler know which row to remove.
		parent.owner.pendingItem = item;
		if (item.mDataSource instanceof TaskInfo) {
			parent.owner.favoritesModel.deleteTask(((TaskInfo) item.mDataSource)
					.getId());
		} else if (item.mDataSource instanceof News) {
			parent.owner.favoritesModel.deleteNews(((News) item.mDataSource)
					.getId());
		} else if (item.mDataSource instanceof WorkInfo) {
			// Works are deleted by getNetId, not getId like the other three types.
			parent.owner.favoritesModel.deleteWork(((WorkInfo) item.mDataSource)
					.getNetId());
		} else if (item.mDataSource instanceof PostInfo) {
			parent.owner.favoritesModel.deletePost(((PostInfo) item.mDataSource).getId());
		}
		model.finish();
	}

	final FavoritesListViewModel.ItemViewModel item;
	final FavoritesItemLongClickCommand parent;
}
