/*
 * Confirm-button callback for the title dialog. An empty title shows a toast and leaves the dialog
 * open; otherwise the confirm action runs first and then the dialog closes.
 */
package com.bk.android.time.ui.widget.readweb;

import android.text.TextUtils;
import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.util.ToastUtils;

class TitleDialogCallback implements BaseDialogViewModel.OnBtnClickCallBack {
    final MagazineMakeActivity activity;
    final MagazineMakeActivity.MagazineTitleSettingViewModel titleModel;
    final Runnable onConfirm;

    TitleDialogCallback(MagazineMakeActivity activity,
                        MagazineMakeActivity.MagazineTitleSettingViewModel titleModel, Runnable onConfirm) {
        this.activity = activity;
        this.titleModel = titleModel;
        this.onConfirm = onConfirm;
    }

    @Override
    public void onClick(View v, BaseDialogViewModel baseDialogViewModel) {
        // The title is read from the bound model when the button is clicked.
        if (TextUtils.isEmpty(titleModel.bTitle.get())) {
            ToastUtils.showShortToast(activity.this_, "还没有填写作品名字!");
        } else {
            onConfirm.run();
            baseDialogViewModel.finish();
        }
    }

}
