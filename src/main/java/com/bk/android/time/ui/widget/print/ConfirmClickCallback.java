/*
 * Dialog button handler that closes the dialog first and then runs the runnable given at
 * construction, so the follow-up action starts once the dialog is gone.
 */
package com.bk.android.time.ui.widget.print;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;

class ConfirmClickCallback implements BaseDialogViewModel.OnBtnClickCallBack {
    final MagazinePrintActivity activity;
    final Runnable callbackRunnable;

    ConfirmClickCallback(MagazinePrintActivity activity, Runnable callbackRunnable) {
        this.activity = activity;
        this.callbackRunnable = callbackRunnable;
    }

    @Override
    public void onClick(View v, BaseDialogViewModel model) {
        model.finish();
        this.callbackRunnable.run();
    }
}
