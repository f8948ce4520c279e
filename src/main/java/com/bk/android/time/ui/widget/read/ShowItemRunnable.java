/*
 * Stores the element in mTmpElement, then opens the photo picker with request code 5001 and a
 * count of 1.
 */
package com.bk.android.time.ui.widget.read;

class ShowItemRunnable implements Runnable {
    final ReadElement element;
    final AlbumReadView view;

    ShowItemRunnable(AlbumReadView albumReadView, ReadElement readElement) {
        this.view = albumReadView;
        this.element = readElement;
    }

    @Override
    public void run() {
        this.view.mTmpElement = this.element;
        this.view.openPhotoPicker(5001, 1);
    }
}
