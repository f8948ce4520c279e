/*
 * On a click, passes a TaskInfoOpenCommentTask to the view model's runDeferred, so the comment
 * screen opens from that runnable rather than directly.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;

class TaskInfoCommentClickCommand extends ClickCommand {
    final TaskInfoViewModel viewModel;

    TaskInfoCommentClickCommand(TaskInfoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(View view) {
        this.viewModel.runDeferred(new TaskInfoOpenCommentTask(this));
    }
}
