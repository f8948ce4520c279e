/*
 * Pager page of tasks in one category. The category id comes from the "extra_name_category_id"
 * argument, so arguments must be set. When lifeCycleEnabled is false, createContentView loads and
 * onDestroyContent releases. The pager callbacks isKeepOverlay and onPageRelease load and release
 * regardless of the flag.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.time.R;
import com.bk.android.time.model.lightweight.CategoryTaskListViewModel;
import com.bk.android.time.ui.BaseFragment;
import com.bk.android.ui.widget.viewpager.PagerLifeCycle;

/**
 * 按分类查看任务
 */
public class CategoryFragment extends BaseFragment implements PagerLifeCycle {
    private CategoryTaskListViewModel categoryViewModel;
    /**
     * Read in createContentView, so setLifeCycleEnabled must come before view creation to matter.
     */
    private boolean lifeCycleEnabled;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        String parentId = getArguments().getString("extra_name_category_id");
        categoryViewModel = new CategoryTaskListViewModel(getActivity(), this, parentId);
        View root = inflateAndBind(R.layout.page_highlight, (ViewGroup) null, new Object[]{categoryViewModel});
        // When the pager drives the lifecycle, loading is left to isKeepOverlay.
        if (!lifeCycleEnabled) {
            categoryViewModel.loadDetail();
        }
        return root;
    }


    @Override
    public void onDestroyContent() {
        if (!lifeCycleEnabled) {
            categoryViewModel.onDetailLoaded();
        }
    }


    @Override
    public boolean isKeepOverlay() {
        categoryViewModel.loadDetail();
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
        // Called regardless of lifeCycleEnabled.
        categoryViewModel.onDetailLoaded();
    }

    @Override
    public void setLifeCycleEnabled(boolean enabled) {
        this.lifeCycleEnabled = enabled;
    }
}
