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
        this.view.toolsPopup.dismiss();
        // The state listener is optional; action 13 is notified whether or not one is set.
        if (this.view.stateListener != null) {
            this.view.stateListener.onItemAction(this.element);
        }
        this.view.notifyAction(13, true);
    }
}
