/*
 * Refreshes the confirm state whenever the selection count changes, and when the limit is one and
 * that one item is picked, clicks confirm at once.
 */
package com.bk.android.time.ui.photo;

class SelectionListener implements ImageHandler.OnSelectionChangedListener {
    final PhotoSelectActivity activity;

    SelectionListener(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(int count) {
        this.activity.updateConfirmState();

        if(count == this.activity.imageHandler.getMaxSelectCount()) {
            if(count == 1) {
                this.activity.confirmButton.performClick();
            }
        }
    }
}
