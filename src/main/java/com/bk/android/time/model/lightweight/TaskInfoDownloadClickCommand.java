package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.model.taskDownload.DownloadTaskInfo;
import com.bk.android.time.ui.activiy.Navigator;

/**
 * Download button. It does nothing until the download manager has finished loading.
 */
class TaskInfoDownloadClickCommand extends ClickCommand {
    final TaskInfoViewModel viewModel;

    TaskInfoDownloadClickCommand(TaskInfoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(View view) {
        if (viewModel.downloadManager.isLoaded()) {
            DownloadTaskInfo<TaskInfo> info = viewModel.downloadManager.getTaskInfo(viewModel.taskInfo.getId());
            // With no download record, the download starts.
            if (info == null) {
                viewModel.downloadManager.startTask(viewModel.taskInfo);
                return;
            }
            // A queued or running download calls stopTask. State 4 opens content from the record's own
            // data. Every other state starts the download again.
            if (info.isQueuedOrRunning()) {
                viewModel.downloadManager.stopTask(viewModel.taskInfo.getId());
            } else if (info.getState() == 4) {
                Navigator.openTaskContent(viewModel.getContext(), info.getData());
            } else {
                viewModel.downloadManager.startTask(viewModel.taskInfo);
            }
        }
    }
}
