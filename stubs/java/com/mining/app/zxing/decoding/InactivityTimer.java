/*
 * Stand-in for the camera-scanning code the app took from the zxing Android sample (com.mining.app.zxing.decoding):
 * InactivityTimer (closes an idle scan screen); nothing is timed here.
 * There is no camera here; a frame is decoded through zxing core. Written from this app's callers.
 */
package com.mining.app.zxing.decoding;

import android.app.Activity;

public final class InactivityTimer {
    public InactivityTimer(Activity activity) {
    }

    public void onActivity() {
    }

    public void shutdown() {
    }
}
