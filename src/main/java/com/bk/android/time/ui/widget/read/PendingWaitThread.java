package com.bk.android.time.ui.widget.read;

class PendingWaitThread extends Thread {
    final BasePageView view;

    PendingWaitThread(BasePageView basePageView) {
        this.view = basePageView;
    }

    // Spins until the view's surface holder is cleared.
    @Override
    public void run() {
        // Returns at once if the holder is already null; otherwise ends only when another thread
        // clears it.
        while (this.view.surfaceHolder != null) {
        }
    }
}
