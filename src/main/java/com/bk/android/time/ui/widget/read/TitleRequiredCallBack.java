/*
 * Dialog button callback that requires a title. If bTitle is empty, it shows a toast and leaves
 * the dialog open. Otherwise it runs the action and then closes the dialog.
 */
package com.bk.android.time.ui.widget.read;

import android.text.TextUtils;
import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.util.ToastUtils;

class TitleRequiredCallBack implements BaseDialogViewModel.OnBtnClickCallBack {

    final MagazineActivity activity;
    final MagazineActivity.MagazineTitleSettingViewModel titleModel;
    final Runnable runnable;

    TitleRequiredCallBack(MagazineActivity activity, MagazineActivity.MagazineTitleSettingViewModel titleModel, Runnable runnable) {
        this.activity = activity;
        this.titleModel = titleModel;
        this.runnable = runnable;
    }

    @Override
    public void onClick(View op, BaseDialogViewModel model) {
        if (TextUtils.isEmpty(titleModel.bTitle.get())) {
            ToastUtils.showShortToast(activity.this_, "还没有填写作品名字!");
        } else {
            // The action runs before finish here, the reverse of DialogConfirmCallBack, which
            // closes its dialog first.
            runnable.run();
            model.finish();
        }
    }
}
