/*
 * Refreshes the album view's page when the panel shows, and re-runs the view's init when the panel
 * hides.
 */
package com.bk.android.time.ui.widget.read;

class MusicControlListener implements CommentPanel.Listener {

    final MagazineActivity activity;

    MusicControlListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow() {
        activity.albumReadView.refreshPage();
    }

    @Override
    public void onHide() {
        activity.albumReadView.init();
    }
}
