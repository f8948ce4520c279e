/*
 * Hides replyAddLay of RecordPhotoDetailsActivity when an animation ends; start and repeat events
 * are ignored.
 */
package com.bk.android.time.ui.activiy;

import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final RecordPhotoDetailsActivity activity;

    HideAnimationListener(RecordPhotoDetailsActivity recordphotodetails) {
        this.activity = recordphotodetails;
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // 4 is View.INVISIBLE: the layout stops drawing but keeps its space.
        this.activity.replyAddLay.setVisibility(4);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }
}
