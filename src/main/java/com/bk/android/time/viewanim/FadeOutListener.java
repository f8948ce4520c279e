/*
 * Listener for a fade-out animation that, when the animation ends, posts the view's pending-hide
 * task on the main handler.
 */
package com.bk.android.time.viewanim;

import android.view.View;
import android.view.animation.Animation;

import com.bk.android.time.app.App;

final class FadeOutListener implements Animation.AnimationListener {
    final View view;
    FadeOutListener(View view) { this.view = view; }

    @Override
    public void onAnimationStart(Animation animation) {}
    @Override
    public void onAnimationRepeat(Animation animation) {}
    @Override
    public void onAnimationEnd(Animation animation) {
        // The tag holds the pending-hide runnable set by hideWithFade; a cancelled hide leaves the
        // tag null, so nothing is posted.
        Object t = view.getTag();
        if (t instanceof Runnable) {
            App.getMainHandler().post((Runnable) t); // run the end task once the animation finished
        }
    }
}
