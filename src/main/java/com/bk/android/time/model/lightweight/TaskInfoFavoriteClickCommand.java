/*
 * On a click, toggles favorites by task id: it cancels when taskInfo is already a favorite and
 * adds otherwise. The flag itself changes only when TaskInfoViewModel handles the response.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;

class TaskInfoFavoriteClickCommand extends ClickCommand {
    final TaskInfoViewModel viewModel;

    TaskInfoFavoriteClickCommand(TaskInfoViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(View view) {
        if (viewModel.taskInfo.isFavorites()) {
            viewModel.favoriteHelper.cancelFavorite(viewModel.taskInfo.getId());
        } else {
            viewModel.favoriteHelper.addFavorite(viewModel.taskInfo.getId());
        }
    }
}
