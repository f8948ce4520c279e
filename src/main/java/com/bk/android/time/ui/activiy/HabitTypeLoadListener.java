/*
 * Receives loaded habit types and copies them into HabitListActivity's habitTypes list, then
 * notifies the activity's adapter and hides its loading view. Clearing first replaces the old
 * contents. A null result changes nothing, so the loading view stays shown.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.entity.HabitType;
import com.bk.android.time.model.lightweight.HabitTypeViewModel;

import java.util.ArrayList;

class HabitTypeLoadListener
        implements
        HabitTypeViewModel.HabitTypeListener {
    final HabitListActivity habitListActivity;

    HabitTypeLoadListener(HabitListActivity activity) {
        this.habitListActivity = activity;
    }

    public void onTypesLoaded(ArrayList<HabitType> habitTypes) {
        if (habitTypes != null) {
            habitListActivity.habitTypes.clear();
            habitListActivity.habitTypes.addAll(habitTypes);
            habitListActivity.adapter.notifyDataSetChanged();
            habitListActivity.loadingView.hide();
        }
    }
}
