/*
 * Click listener that closes the view's tools popup first and only then runs the supplied action,
 * so the action runs with the popup already dismissed.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

class DismissThenRunListener implements View.OnClickListener {
    final Runnable action;
    final AlbumReadView view;

    DismissThenRunListener(AlbumReadView albumReadView, Runnable runnable) {
        this.view = albumReadView;
        this.action = runnable;
    }

    @Override
    public void onClick(View view) {
        this.view.mToolsPopupWindow.dismiss();
        this.action.run();
    }
}
