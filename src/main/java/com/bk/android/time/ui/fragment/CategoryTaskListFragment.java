/*
 * Shows the task list of one category: the category id from the fragment arguments builds a
 * CategoryTaskListViewModel, which is bound to the task list layout. The lifecycle flag decides
 * when loading and release happen. When it is unset, the load runs at view creation and
 * onDetailLoaded runs at view destruction. When it is set, loading happens only through onRefresh
 * and release only through onRelease.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.CategoryTaskListViewModel;
import com.bk.android.time.ui.LoadableFragment;
import com.bk.android.ui.widget.viewpager.LifeCycleView;

public class CategoryTaskListFragment extends LoadableFragment implements LifeCycleView{
    private CategoryTaskListViewModel categoryViewModel;
    /**
     * Must be set before createContentView runs to change whether the first load happens there; it
     * defaults to false.
     */
    private boolean lifeCycleEnabled;
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle argument=getArguments();
        // Requires arguments that carry the category id under this key.
        String catgoryId=argument.getString("extra_name_category_id");
        categoryViewModel=new CategoryTaskListViewModel(getActivity(), this, catgoryId);
        View contentView=bindView(R.layout.com_task_list_lay, null, categoryViewModel);
        if (!lifeCycleEnabled) {
            categoryViewModel.loadDetail();
        }
        return contentView;
    }

    @Override
    public boolean onRefresh() {
        categoryViewModel.loadDetail();
        return false;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onViewDestroyed() {
        if (!lifeCycleEnabled) {
            categoryViewModel.onDetailLoaded();
        }
    }

    @Override
    public void onRelease() {
        categoryViewModel.onDetailLoaded();
    }

    @Override
    public void setLifeCycleEnabled(boolean isEnable) {
        lifeCycleEnabled=isEnable;
    }
}
