/*
 * Popup item handler that closes the tools popup, stores the element in mTmpElement and opens the
 * image picker with request code 5005 for it. The element must be an ImageElement.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

class ItemSelectClickListener implements View.OnClickListener {
    final ReadElement element;
    final AlbumReadView view;

    ItemSelectClickListener(AlbumReadView albumReadView, ReadElement readElement) {
        this.view = albumReadView;
        this.element = readElement;
    }

    @Override
    public void onClick(View view) {
        this.view.mToolsPopupWindow.dismiss();
        this.view.mTmpElement = this.element;
        this.view.openImagePicker(5005, (ImageElement) this.element);
    }
}
