/*
 * Closes the dialog and puts the activity back into mode 4, the same mode EditModeClickListener
 * sets.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;

class ExitDialogCallBack implements BaseDialogViewModel.OnBtnClickCallBack {

    final MagazineActivity activity;

    ExitDialogCallBack(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v, BaseDialogViewModel model) {
        model.finish();
        activity.setMode(4);
    }
}
