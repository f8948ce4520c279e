/*
 * Runnable that opens the comment screen for the task id the view model holds when it runs,
 * passing true as the last flag.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.ui.activiy.Navigator;

class TaskInfoOpenCommentTask implements Runnable {
    final TaskInfoCommentClickCommand command;

    TaskInfoOpenCommentTask(TaskInfoCommentClickCommand command) {
        this.command = command;
    }

    @Override
    public void run() {
        Navigator.openComment(command.viewModel.getContext(), command.viewModel.taskInfo.getId(), true);
    }
}
