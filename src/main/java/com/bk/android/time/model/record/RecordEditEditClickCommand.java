/*
 * Edit button command: while the record is updating it shows a toast; otherwise setEditMode
 * switches to edit mode and notifies the edit view.
 */
package com.bk.android.time.model.record;

import android.view.View;

import com.bk.android.binding.command.CommandBase;
import com.bk.android.time.util.RecordHelper;
import com.bk.android.time.util.ToastHelper;

/**
 * 编辑按钮的处理类
 */
class RecordEditEditClickCommand extends CommandBase {
    RecordEditViewModel_ viewModel;

    @Override
    public void onClick(View view) {
        if (RecordHelper
                .isUpdating(viewModel.recordData)) {
            ToastHelper.showToastRes(viewModel.getContext(),
                    2131558641);
        } else {
            viewModel.setEditMode(true);
        }
    }
}
