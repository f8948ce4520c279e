/*
 * Handles the delete button in the record editor. While the record is still updating, it only
 * shows a toast from a string resource. Otherwise it opens the delete-tip dialog; that dialog's
 * button deletes the record, closes the dialog and finishes the editor.
 */
package com.bk.android.time.model.record;

import android.view.View;

import com.bk.android.binding.command.CommandBase;
import com.bk.android.time.util.RecordHelper;
import com.bk.android.time.util.ToastHelper;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseDialogViewModel$OnBtnClickCallBack;
import com.bk.android.time.model.common.CommonDialogViewModel;

/**
 * 删除按钮的处理类
 */
class RecordEditDeleteClickCommand extends CommandBase {
    RecordEditViewModel_ viewModel;

    @Override
    public void onClick(View view) {
        if (RecordHelper
                .isUpdating(viewModel.recordData)) {
            ToastHelper.showToastRes(viewModel.getContext(),
                    2131558641);
        } else {
            CommonDialogViewModel dialog = (CommonDialogViewModel) viewModel.createDialog(
                    RecordEditViewModel_.DELETE_TIP_DILOG, null,
                    new Object[0]);
            dialog.setOnBtnClickCallBack(new BaseDialogViewModel$OnBtnClickCallBack() {
                @Override
                public void onBtnClick(View view, BaseDialogViewModel dialog) {
                    // The delete request is issued before the dialog and the editor are finished.
                    viewModel.recordManager.deleteRecord(viewModel.recordData);
                    dialog.finish();
                    viewModel.finish();
                }
            });
            dialog.show();
        }
    }
}
