/*
 * Counts fast taps on a view of AboutActivity, keeping the run's tap count and last tap time in
 * that activity's fields, so the count survives between clicks.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.time.data.AppPreferences;

class AboutClickListener
        implements
        View.OnClickListener {
    final AboutActivity aboutActivity;

    AboutClickListener(AboutActivity activity) {
        this.aboutActivity = activity;
    }

    public void onClick(View view) {
        long l = System.currentTimeMillis();
        // A zero timestamp means no run is in progress, so the first tap starts one with a gap of
        // 0 and is counted as 1.
        if (this.aboutActivity.unusedTimestamp == 0L)
            this.aboutActivity.unusedTimestamp = l;
        // Five clicks, each within a second of the last, unlock the server switch
        if (l - this.aboutActivity.unusedTimestamp < 1000L) {
            this.aboutActivity.unusedCount += 1;
            this.aboutActivity.unusedTimestamp = l;
            if (this.aboutActivity.unusedCount >= 5)
                AppPreferences.getInstance()
                        .enableSwitchNormalServerVisibility();
        } else {
            // A gap of a second or more resets both fields without counting this tap; the next tap
            // starts a new run at 1.
            this.aboutActivity.unusedCount = 0;
            this.aboutActivity.unusedTimestamp = 0L;
        }
    }
}
