/*
 * Dialog button handler that closes the dialog, finishes the print activity and then asks the
 * album view to load its album asynchronously, in that order.
 */
package com.bk.android.time.ui.widget.print;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;

class CancelClickCallback implements BaseDialogViewModel.OnBtnClickCallBack {
    final MagazinePrintActivity activity;

    CancelClickCallback(MagazinePrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v, BaseDialogViewModel model) {
        model.finish();
        activity.finish();
        activity.albumView.loadAlbumAsync();
    }
}
