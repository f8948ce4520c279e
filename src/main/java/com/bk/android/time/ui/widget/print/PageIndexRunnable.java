/*
 * Runnable that captures a page index and passes it to the activity's showLayTools when it runs
 * later.
 */
package com.bk.android.time.ui.widget.print;

class PageIndexRunnable implements Runnable {

    final MagazinePrintActivity activity;
    final int pageIndex;

    PageIndexRunnable(MagazinePrintActivity activity, int pageIndex) {
        this.activity = activity;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        activity.showLayTools(pageIndex);
    }
}
