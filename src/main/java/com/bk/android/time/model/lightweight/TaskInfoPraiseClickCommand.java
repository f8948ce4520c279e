/*
 * On a click, toggles praise by task id: it cancels when taskInfo is already praised and posts
 * praise otherwise. The isPraise flag and count change only when TaskInfoViewModel handles the
 * response.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;

class TaskInfoPraiseClickCommand extends ClickCommand {
    final TaskInfoViewModel viewModel;

    TaskInfoPraiseClickCommand(TaskInfoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(View view) {
        if (viewModel.taskInfo.isPraise()) {
            viewModel.praiseHelper.cancelPraisePost(viewModel.taskInfo.getId());
        } else {
            viewModel.praiseHelper.praisePost(viewModel.taskInfo.getId());
        }
    }
}
