/*
 * Popup item handler that rotates the bound element by 90 degrees, redraws the view and reports
 * action 6. The element must be an ImageElement, or the cast throws ClassCastException.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

class ItemPlayClickListener implements View.OnClickListener {
    final ReadElement element;
    final AlbumReadView view;

    ItemPlayClickListener(AlbumReadView albumReadView, ReadElement readElement) {
        this.view = albumReadView;
        this.element = readElement;
    }

    @Override
    public void onClick(View view) {
        ((ImageElement) this.element).rotate90();
        this.view.invalidate();
        this.view.notifyAction(6, true);
    }
}
