/*
 * Closes the dialog first and then runs the supplied Runnable, so the action runs after the
 * dialog's finish call.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;

class DialogConfirmCallBack implements BaseDialogViewModel.OnBtnClickCallBack {

    final MagazineActivity activity;
    final Runnable runnable;

    DialogConfirmCallBack(MagazineActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void onClick(View op, BaseDialogViewModel model) {
        model.finish();
        runnable.run();
    }
}
