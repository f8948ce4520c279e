/*
 * Shows a translucent full-screen dimming window while the periodic process check reports the app
 * running. setOverlayEnabled switches the feature, and on first use it creates the window
 * parameters, the view and a once-per-second timer. ForegroundCheckTask calls
 * updateOverlayVisibility from the timer thread. That method posts Show/HideOverlayRunnable to the
 * main thread, which share overlayView.
 */
package com.bk.android.time.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.bk.android.time.app.App;

import java.util.Timer;
import java.util.TimerTask;

public class OverlayUtil {
    private static Timer overlayTimer = new Timer();
    private static TimerTask overlayTimerTask = new ForegroundCheckTask();
    private static boolean overlayEnabled;
    private static WindowManager windowManager;
    private static LayoutParams layoutParams;
    static View overlayView;

    public static boolean isOverlayEnabled() {
        return overlayEnabled;
    }

    /**
     * Enabling attaches the view only if it is detached, and disabling detaches it only if
     * attached, so repeated calls are harmless. The timer keeps running while disabled.
     */
    public static void setOverlayEnabled(boolean overlayEnabled) {
        OverlayUtil.overlayEnabled = overlayEnabled;
        initOverlay();
        if (OverlayUtil.overlayEnabled) {
            overlayView.setVisibility(View.VISIBLE);
            if (overlayView.getParent() == null)
                windowManager.addView(overlayView, layoutParams);
        } else {
            if (overlayView.getParent() != null)
                windowManager.removeView(overlayView);
        }
    }

    /**
     * The windowManager null check makes this block run once, so the timer task is scheduled only
     * once.
     */
    private static void initOverlay() {
        if (windowManager == null) {
            overlayTimer.scheduleAtFixedRate(overlayTimerTask, 1000, 1000);

            layoutParams = new LayoutParams();
            layoutParams.type = LayoutParams.TYPE_TOAST;
            // Not touchable or focusable, so touches and keys reach whatever lies underneath.
            layoutParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_NOT_TOUCHABLE
                    | LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;

            Context context = App.initCrashHandler();
            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);

            overlayView = new View(context);
            // Black at alpha 0x66, about 40% opaque.
            overlayView.setBackgroundColor(Color.parseColor("#66000000"));
        }
    }

    /**
     * overlayView is non-null whenever overlayEnabled is true, since enabling runs initOverlay
     * first. A runnable is posted only when isShown differs from the wanted state.
     */
    public static void updateOverlayVisibility(boolean currentAppInForeground) {
        if (overlayEnabled) {
            if (!currentAppInForeground) {
                if (overlayView.isShown()) {
                    App.runOnMainThread(new HideOverlayRunnable());
                }
            } else {
                if (!overlayView.isShown()) {
                    App.runOnMainThread(new ShowOverlayRunnable());
                }
            }
        }
    }

}
