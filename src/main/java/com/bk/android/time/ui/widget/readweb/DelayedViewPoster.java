/*
 * When run, schedules a HideLoadViewRunnable on the fragment's handler 200 milliseconds later,
 * passing this poster to it.
 */
package com.bk.android.time.ui.widget.readweb;

class DelayedViewPoster implements Runnable {
    final MagazienFragment fragment;

    DelayedViewPoster(MagazienFragment fragemnt) {
        this.fragment = fragemnt;
    }

    @Override
    public void run() {
        fragment.handler.postDelayed(new HideLoadViewRunnable(this), 200);
    }
}
