/*
 * Click command that flips the edit view model's face panel visibility observable.
 */
package com.bk.android.time.model.record;

import android.view.View;

import com.bk.android.binding.command.CommandBase;

/**
 * 表情按钮点击命令
 */
class RecordEditFacePanelClickCommand extends CommandBase {
    RecordEditViewModel_ viewModel;

    @Override
    public void onClick(View view) {
        viewModel.bIsShowFacePanle.set(!viewModel.bIsShowFacePanle
                .get());
    }
}
