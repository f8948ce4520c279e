/*
 * Closes the dialog, finishes the activity, then starts the album view's asynchronous load, in
 * that order.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;

class ExitConfirmCallBack implements BaseDialogViewModel.OnBtnClickCallBack {

    final MagazineActivity activity;

    ExitConfirmCallBack(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View op, BaseDialogViewModel model) {
        model.finish();
        activity.finish();
        activity.albumReadView.loadAlbumAsync();
    }
}
