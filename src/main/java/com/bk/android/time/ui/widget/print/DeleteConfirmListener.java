/*
 * Handles the delete dialog's confirm button. It closes the dialog through finish() and then has
 * the activity delete the selected element and refill the layout.
 */
package com.bk.android.time.ui.widget.print;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.ui.widget.read.ReadElement;

class DeleteConfirmListener implements BaseDialogViewModel.OnBtnClickCallBack{
    final AlbumReadListener owner;
    final ReadElement page;

    DeleteConfirmListener(AlbumReadListener owner, ReadElement page){
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void onClick(final View view, final BaseDialogViewModel dialogModel) {
        dialogModel.finish();
        owner.activity.deleteElementAndFill(page);
    }
}
