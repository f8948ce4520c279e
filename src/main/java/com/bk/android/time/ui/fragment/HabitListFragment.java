/*
 * Pager page of habits, optionally filtered by a type id stored under the "typd_id" argument key;
 * with no arguments the id is null. createContentView only builds and binds the
 * HabitListViewModel. Loading starts in isKeepOverlay. onDetailLoaded is called from both
 * onPageRelease and onDestroyContent.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.time.R;
import com.bk.android.time.model.lightweight.HabitListViewModel;
import com.bk.android.time.ui.BaseFragment;
import com.bk.android.ui.widget.viewpager.PagerLifeCycle;

public class HabitListFragment extends BaseFragment implements PagerLifeCycle {
    private HabitListViewModel habitListViewModel;
    private boolean lifeCycleEnabled;

    public HabitListFragment() {
    }

    public HabitListFragment(String typeId) {
        Bundle bundle = new Bundle();
        // The key spelling must match the read in createContentView.
        bundle.putString("typd_id", typeId);
        setArguments(bundle);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String typeId = bundle != null ? bundle.getString("typd_id") : null;
        habitListViewModel = new HabitListViewModel(getActivity(), typeId, this);
        View root = inflateAndBind(R.layout.page_habit_list, (ViewGroup) null, new Object[]{habitListViewModel});
        return root;
    }

    @Override
    public void onDestroyContent() {
            habitListViewModel.onDetailLoaded();
    }


    @Override
    public boolean isKeepOverlay() {
        // Needs createContentView to have run, since the model is built there.
        habitListViewModel.loadDetail();
        return false;
    }

    @Override
    public void clearRetryAction() {
    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public void onPageRelease() {
        habitListViewModel.onDetailLoaded();
    }

    @Override
    public void setLifeCycleEnabled(boolean enabled) {
        this.lifeCycleEnabled =enabled;
    }
}
