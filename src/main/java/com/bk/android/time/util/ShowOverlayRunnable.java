/*
 * Makes the shared overlay view visible; OverlayUtil posts it to the main thread.
 */
package com.bk.android.time.util;

import android.view.View;

final class ShowOverlayRunnable implements Runnable {
    @Override
    public void run() {
        OverlayUtil.overlayView.setVisibility(View.VISIBLE);
    }
}
