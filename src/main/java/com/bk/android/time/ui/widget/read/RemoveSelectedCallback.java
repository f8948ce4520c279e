/*
 * Dialog confirm handler that closes the dialog, prepares the view for editing, removes each
 * listed selection from the page manager and clears its selected flag. It then applies the changes
 * once and reports action 10.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;

import java.util.ArrayList;

class RemoveSelectedCallback implements BaseDialogViewModel.OnBtnClickCallBack {
    final ArrayList indexes;
    final AlbumReadView view;

    RemoveSelectedCallback(AlbumReadView albumReadView, ArrayList arrayList) {
        this.view = albumReadView;
        this.indexes = arrayList;
    }

    @Override
    public void onClick(View view, BaseDialogViewModel baseDialogViewModel) {
        baseDialogViewModel.finish();
        this.view.prepareEdit();
        // The list must hold Integers, because the unchecked cast fails on any other element type.
        for (Integer num : (ArrayList<Integer>) this.indexes) {
            this.view.mPageManager.removeSelection(num);
            this.view.mPageManager.setSelected(num.intValue(), false);
        }
        // Changes are applied once, after every index has been handled, rather than once per
        // index.
        this.view.mPageManager.applyChanges();
        this.view.notifyAction(10, false);
    }
}
