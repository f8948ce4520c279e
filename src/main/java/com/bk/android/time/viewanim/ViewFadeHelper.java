/*
 * Shows and hides views with optional fade animations, keeping a pending hide task in the view tag
 * so that a later show or hide can cancel it. A hide runs its task when the animation ends,
 * through FadeOutListener. A delayed fallback post runs the same task in case the end callback
 * never arrives.
 */
package com.bk.android.time.viewanim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bk.android.app.BaseApp;
import com.bk.android.time.app.App;

public class ViewFadeHelper {

    static void cancelPendingHide(View view) {
        if (view == null) {
            return;
        }
        Object pendingHide = view.getTag();

        // Clearing the animation stops any fade still attached to the view before its state
        // changes.
        view.setAnimation(null);

        if (pendingHide instanceof Runnable) {
            // Removes the delayed fallback post, so a cancelled hide cannot hide the view later.
            App.getMainHandler().removeCallbacks((Runnable)pendingHide);
        }
        view.setTag(null); // cancel hiding
    }
	/**以淡入方式显示View */
    public static void showWithFade(View view,boolean useFadeAnimation) {
        cancelPendingHide(view);
        
        if (view != null && view.getVisibility() != View.VISIBLE) {
        	
    		if (useFadeAnimation) {
                view.setAnimation(AnimationUtils.loadAnimation(BaseApp.getInstance(), android.R.anim.fade_in));
    		} else {
    		    view.setAnimation(null);
    		}
    		
            view.setVisibility(View.VISIBLE);
        }
    }
    
    public static void hideWithFade(View view,boolean useFadeAnimation) {
        cancelPendingHide(view);
        
        if (view != null && view.getVisibility() == View.VISIBLE) {
            Runnable endTask = new FadeOutEndTask(view);
            // The tag acts as the cancellation token: FadeOutEndTask hides the view only while the
            // tag is still set, and cancelPendingHide clears it.
            view.setTag(endTask); // temporary hold to cancel possible
            if (useFadeAnimation) {
                Animation am = AnimationUtils.loadAnimation(BaseApp.getInstance(), android.R.anim.fade_out);
                am.setAnimationListener(new FadeOutListener(view));
                am.setFillBefore(true);
                // The listener and the fallback can each post the task; the first run hides the
                // view and clears the tag, so the second finds a null tag and only repeats the
                // cleanup.
                view.startAnimation(am);
                // execute the task a little later in case of fail
                App.getMainHandler().postDelayed(endTask, am.getDuration() + 100);
            } else {
                // Without animation the task runs at once, hiding the view and clearing its tag
                // synchronously.
                endTask.run();
            }
        }
    }
}
