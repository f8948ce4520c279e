/*
 * Dialog callback that, through finishWithRecord, stores recordText as the record content, updates
 * the record and finishes the editor.
 */
package com.bk.android.time.model.record;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseDialogViewModel$OnBtnClickCallBack;

/**
 * 完成编辑文本的弹出框输入回调
 */
class RecordEditFinishTipCallback implements BaseDialogViewModel$OnBtnClickCallBack {
    RecordEditViewModel_ viewModel;
    private String recordText;

    @Override
    public void onBtnClick(View view, BaseDialogViewModel dialog) {
        viewModel.finishWithRecord(recordText);
    }

}
