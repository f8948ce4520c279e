/*
 * Dialog confirm handler that opens the photo picker with request code 5003, passing the current
 * size of tmpImageList, and then closes the dialog.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;

class ViewCountCallback implements BaseDialogViewModel.OnBtnClickCallBack {
    final AlbumReadView view;

    ViewCountCallback(AlbumReadView albumReadView) {
        this.view = albumReadView;
    }

    @Override
    public void onClick(View view, BaseDialogViewModel baseDialogViewModel) {
        this.view.openPhotoPicker(5003, this.view.tmpImageList.size());
        baseDialogViewModel.finish();
    }
}
