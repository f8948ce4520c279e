/*
 * Asks the activity to confirm its stored title against the album view's current album data.
 */
package com.bk.android.time.ui.widget.read;

class LoadAlbumRunnable implements Runnable {

    final MagazineActivity activity;

    LoadAlbumRunnable(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.confirmTitle(activity.albumReadView.getAlbumData(), activity.title);
    }
}
