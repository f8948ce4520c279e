/*
 * Title callback for HabitHomeViewModel: when the habit count is zero, the title becomes the
 * add-button string with both extra arguments 0; other counts leave the title unchanged.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.HabitHomeViewModel;

class HabitTitleListener
        implements
        HabitHomeViewModel.OnSetTitleListener {
    final HabitActivity habitActivity;

    HabitTitleListener(HabitActivity activity) {
        this.habitActivity = activity;
    }

    public void onCountChanged(int count) {
        if (count == 0)
            this.habitActivity.setTitleText(
                    this.habitActivity.getString(R.string.btn_text_add), 0, 0);
    }
}
