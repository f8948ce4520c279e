package com.bk.android.time.viewanim;

import android.view.View;

/**
 * The task is posted twice: by the listener and by the delayed post. The first run calls
 * cancelPendingHide, which removes the other queued copy.
 */
final class FadeOutEndTask implements Runnable {
    final View view;
    FadeOutEndTask(View view) { this.view = view; }
    public void run() {
        if (view.getTag() != null) {
            // hide only if the pending hide was not cancelled
            view.setVisibility(View.GONE);
        }
        ViewFadeHelper.cancelPendingHide(view);
    }
}
