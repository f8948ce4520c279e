/*
 * Opens the screen for a tapped favorites row, choosing it by the type of entity behind the row. A
 * task is handled in three steps: a progress-audio task opens its content at once, a task whose
 * download record has state 4 opens the downloaded data, and any other task opens its info screen.
 * News, works and posts each open their own screen.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.time.entity.News;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.entity.WorkInfo;
import com.bk.android.time.model.taskDownload.DownloadTaskInfo;
import com.bk.android.time.model.taskDownload.TaskInfoDownloadManager;
import com.bk.android.time.ui.activiy.Navigator;

class FavoritesItemClickCommand extends ItemClickCommand {
	FavoritesItemClickCommand(FavoritesListViewModel owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FavoritesListViewModel.ItemViewModel item = (FavoritesListViewModel.ItemViewModel) parent
				.getItemAtPosition(position);
		// A position with no item behind it is ignored.
		if (item == null) {
			return;
		}
		if (item.mDataSource instanceof TaskInfo) {
			TaskInfo mTaskInfo = (TaskInfo) item.mDataSource;
			// Progress-audio tasks open their content directly, skipping the download lookup and
			// the info screen.
			if (mTaskInfo.getStyle()== TaskInfo.STYLE_PROGRESS_AUDIO) {
				Navigator.openTaskContent(owner.getContext(), mTaskInfo);
				return;
			}
			// An already downloaded task opens its local content directly
			if (TaskInfoDownloadManager.getInstance().isLoaded()) {
				DownloadTaskInfo<TaskInfo> mDownloadTaskInfo = TaskInfoDownloadManager.getInstance()
						.getTaskInfo(mTaskInfo.getId());
				if (mDownloadTaskInfo!=null&&mDownloadTaskInfo.getState()==4) {
					// This opens the data held by the download record, not the favorite's own
					// TaskInfo.
					Navigator.openTaskContent(owner.getContext(), mDownloadTaskInfo.getData());
					return;
				}
			}
			Navigator.openTaskInfo(owner.getContext(),
					mTaskInfo,5); 

		} else if (item.mDataSource instanceof News) {
			News mNews = (News) item.mDataSource;
			Navigator.openNewsAndTrack(owner.getContext(),
					mNews,5);
		} else if (item.mDataSource instanceof WorkInfo) {
			WorkInfo mWorkInfo = (WorkInfo) item.mDataSource;
			Navigator.openWorkInfo(owner.getContext(), mWorkInfo,5);
		} else if (item.mDataSource instanceof PostInfo) {
			Navigator.openPostContent(owner.getContext(), (PostInfo) item.mDataSource);
		}
	}

	final FavoritesListViewModel owner;
}
