/*
 * Shows the home page: it builds a HabitHomeViewModel, binds a layout to it and starts loading as
 * soon as the content view is created. The title bar gets a title and a right button, and clicking
 * that button calls the view model's addHabit. onDestroyContent does nothing, so the view model is
 * released only in onPageDestroy, which ties its teardown to the pager's page callbacks.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.time.model.lightweight.HabitHomeViewModel;
import com.bk.android.time.ui.BaseFragment;
import com.bk.android.ui.widget.viewpager.PageLifeCycle;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements PageLifeCycle {
    
    private HabitHomeViewModel viewModel;
    
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model has to exist before inflateAndBind, because it is the object the inflated
        // layout is bound to.
        viewModel = new HabitHomeViewModel(getActivity(), this);
        View rootView = inflateAndBind(2130903183, null, new Object[]{viewModel});
        viewModel.loadDetail();
        return rootView;
    }
    
    @Override
    public void clearRetryAction() {
        resetTitleBar();
        setTitle(2131558515);
        setRightButton(getString(2131558762), 2130837728, 0);
        setRightButtonVisible(true);
    }
    
    @Override
    public void onPageHide() {
        
    }
    
    @Override
    public void onDestroyContent() {
    }
    
    @Override
    public void onPageDestroy() {
        viewModel.onRelease();
    }
    
    @Override
    public boolean onTitleButtonClick(boolean btnLeft) {
        // Only the right button is handled here, and it is reported as consumed; the left button
        // falls through to the base behaviour.
        if (!btnLeft) {
            viewModel.addHabit();
            return true;
        }
        return super.onTitleButtonClick(btnLeft);
    }
    
    @Override
    public boolean isKeepOverlay() {
        return false;
    }
    
    @Override
    public void setLifeCycleEnabled(boolean enabled) {
        
    }
}
