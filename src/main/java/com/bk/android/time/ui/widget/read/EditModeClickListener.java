/*
 * Switches the activity to mode 4 and reports make action 5. Only the first click sets the shared
 * initialized flag, and it also reports entry 7 for a newly created edit-model magazine.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

import com.bk.android.time.util.EventReporter;

class EditModeClickListener implements View.OnClickListener {

    final MagazineActivity activity;

    EditModeClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setMode(4);
        EventReporter.trackMagazineMakeAction(5);
        if (!activity.initialized) {
            activity.initialized = true;
            if (activity.configure.isEditModel && activity.configure.isNewCreate) {
                EventReporter.trackMagazineEnter(7);
            }
        }
    }
}
