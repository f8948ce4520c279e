/*
 * Stand-in for the TuSDK photo-editing engine's message hub (the engine's status and toast overlay; shows nothing here) (org.lasque.tusdk.core). There is no editing engine here:
 * the editor opens nothing and finishes at once with the input image as its result.
 * Written from this app's callers, with only the members they use.
 */
package org.lasque.tusdk.core;

import android.content.Context;

public class TuSdkMessageHub {
    public void setStatus(Context context, int resId) {
    }

    public void setStatus(Context context, String message) {
    }

    public void showSuccess(Context context, int resId) {
    }

    public void showSuccess(Context context, String message) {
    }

    public void showError(Context context, String message) {
    }

    public void dismissRightNow() {
    }
}
