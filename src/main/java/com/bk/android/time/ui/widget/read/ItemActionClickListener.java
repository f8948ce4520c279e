/*
 * Popup item handler that dismisses the tools popup, passes the element to the state listener when
 * one is set, and then reports action 13 to the view.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

class ItemActionClickListener implements View.OnClickListener {
    final ReadElement element;
    final AlbumReadView view;

    ItemActionClickListener(AlbumReadView albumReadView, ReadElement readElement) {
        this.view = albumReadView;
        this.element = readElement;
    }

    @Override
    public void onClick(View view) {
        this.view.mToolsPopupWindow.dismiss();
        // mStateListener may be null; action 13 is reported either way.
        if (this.view.mStateListener != null) {
            this.view.mStateListener.onElementSelected(this.element);
        }
        this.view.notifyAction(13, true);
    }
}
