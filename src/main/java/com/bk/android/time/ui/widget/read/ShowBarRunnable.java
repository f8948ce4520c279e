/*
 * When run, starts the activity's music animation on its music icon.
 */
package com.bk.android.time.ui.widget.read;

class ShowBarRunnable implements Runnable {

    final MagazineActivity activity;

    ShowBarRunnable(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.musicIv.startAnimation(activity.musicAnim);
    }

}
