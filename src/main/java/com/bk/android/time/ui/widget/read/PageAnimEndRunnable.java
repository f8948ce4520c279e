/*
 * Runnable posted at the start or end of a page-turn animation. At the start it records the
 * current page as pending in requestIndex. At the end it decodes requestIndex and, if that differs
 * from currentPageIndex, makes it current and shows it.
 */
package com.bk.android.time.ui.widget.read;

import com.bk.android.util.Logger;

class PageAnimEndRunnable implements Runnable {
    final BasePageView view;
    final boolean isStart;

    PageAnimEndRunnable(BasePageView basePageView, boolean z) {
        this.view = basePageView;
        this.isStart = z;
    }

    // A pending page is stored as -(page + 1) in both indexes.
    @Override
    public void run() {
        if (!this.isStart) {
            // When the decoded page is already current, nothing is shown again.
            if (this.view.currentPageIndex != (-this.view.requestIndex) - 1) {
                Logger.debug(BasePageView.TAG, "onAnimEnd mRequestPage=" + this.view.requestIndex);
                this.view.currentPageIndex = (-this.view.requestIndex) - 1;
                Logger.trace("pagepage");
                this.view.showCurrentPage();
                return;
            }
            return;
        }
        // e.g. current page 3 is stored as -4; at the end, -(-4) - 1 = 3 again.
        this.view.requestIndex = -(this.view.currentPageIndex + 1);
    }
}
