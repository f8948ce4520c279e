package com.bk.android.time.ui.widget.read;

/**
 * Starts the music icon's spin once the icon has been laid out.
 */
class MusicIconRunnable implements Runnable {
    final MagazineActivity activity;

    MusicIconRunnable(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.musicIv.startAnimation(activity.musicAnim);
    }
}
