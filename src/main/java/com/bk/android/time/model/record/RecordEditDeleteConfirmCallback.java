/*
 * Dialog callback that closes the dialog and then finishes the edit view model, without deleting
 * or saving the record.
 */
package com.bk.android.time.model.record;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseDialogViewModel$OnBtnClickCallBack;

/**
 * 关闭弹出框并结束编辑的回调
 */
class RecordEditDeleteConfirmCallback implements BaseDialogViewModel$OnBtnClickCallBack {
    RecordEditViewModel_ viewModel;

    @Override
    public void onBtnClick(View view, BaseDialogViewModel dialog) {
        dialog.finish();
        viewModel.finish();
    }

}
