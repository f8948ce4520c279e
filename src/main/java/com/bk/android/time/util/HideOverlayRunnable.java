/*
 * Hides the shared overlay view; OverlayUtil posts it to the main thread.
 */
package com.bk.android.time.util;

import android.view.View;

final class HideOverlayRunnable implements Runnable {
    @Override
    public void run() {
        OverlayUtil.overlayView.setVisibility(View.GONE);
    }
}
