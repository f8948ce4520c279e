package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.assistant.R;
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
        viewModel = new HabitHomeViewModel(getActivity(), this);
        View rootView = inflateAndBind(R.layout.uniq_home_lay, null, new Object[]{viewModel});
        viewModel.loadDetail();
        return rootView;
    }
    
    @Override
    public void clearRetryAction() {
        resetTitleBar();
        setTitle(R.string.main_tab_home);
        setRightButton(getString(R.string.home_title_add), R.drawable.ic_title_add, 0);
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
        viewModel.onDetailLoaded();
    }
    
    @Override
    public boolean onTitleButtonClick(boolean btnLeft) {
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
