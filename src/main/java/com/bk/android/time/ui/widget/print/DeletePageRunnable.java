package com.bk.android.time.ui.widget.print;

import com.bk.android.time.ui.widget.read.ReadElement;

/**
 * Runnable that calls deleteElementAndFill for the stored element when run. This lets the deletion
 * be queued instead of made at once.
 */
class DeletePageRunnable implements Runnable{
    final MagazinePrintActivity activity;
    final ReadElement page;

    DeletePageRunnable(MagazinePrintActivity activity, ReadElement page){
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void run() {
        activity.deleteElementAndFill(page);
    }
}
