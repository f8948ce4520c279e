/*
 * Flips the activity's autoPlayMusic flag and then calls updateMusic, so the music follows the new
 * flag at once.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

class ToggleBarClickListener implements View.OnClickListener {

    final MagazineActivity activity;

    ToggleBarClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.autoPlayMusic = !activity.autoPlayMusic;
        activity.updateMusic();
    }
}
