/*
 * Builds and shows the activity's full-size popup around a given view when a scheduled run
 * arrives. Only the newest request from showPopupWithGuard goes ahead, because run first checks
 * that it still equals the activity's pendingShowAction. The new window replaces popPanelView,
 * takes the guard, and is then placed by showPopupWindow.
 */
package com.bk.android.time.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.bk.android.assistant.R;

class ShowPopupRunnable implements Runnable {


    ShowPopupRunnable(BaseAppActivity activity, View anchorView, BaseAppActivity.DismissGuardPopupWindow.DismissGuard guard, boolean transparentBackground) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.guard = guard;
        this.transparentBackground = transparentBackground;
    }

    final BaseAppActivity activity;
    final View anchorView;
    final BaseAppActivity.DismissGuardPopupWindow.DismissGuard guard;
    final boolean transparentBackground;

    @Override
    public void run() {
        if (this.equals(activity.pendingShowAction)) {
            // Any popup already showing is closed without asking its guard before a new one
            // replaces it.
            activity.applyCrop();
            if (anchorView != null) {
                FrameLayout contentView = new RedrawFrameLayout(this, activity);
                // -1 for width and height means MATCH_PARENT; showPopupWindow later resizes the
                // popup to the root layout.
                activity.popPanelView = new BaseAppActivity.DismissGuardPopupWindow(contentView, -1, -1);
                activity.popPanelView.setDismissGuard(guard);
                activity.popPanelView.setAnimationStyle(R.style.DropDownPopWin);
                if (transparentBackground) {
                    activity.popPanelView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                activity.popPanelView.setTouchable(true);
                activity.popPanelView.setOnDismissListener(new ActivityPopupDismissListener(this));
                contentView.addView(anchorView, -1, -1);
                activity.showPopupWindow();
            }
        }
    }
}
