/*
 * Shows the message home page, but createContentView builds nothing and returns null. The view
 * model, the bound layout and the custom view are all created in isKeepOverlay, and loading starts
 * there. clearRetryAction and onPageDestroy both dereference the view model, so they depend on
 * isKeepOverlay having run first.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.MessageHomeViewModel;
import com.bk.android.time.ui.BaseFragment;
import com.bk.android.ui.widget.viewpager.PageLifeCycle;

/**
 * 消息首页
 */
public class MessageHomeFragment extends BaseFragment implements PageLifeCycle {
    private MessageHomeViewModel viewModel;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return null;
    }

    @Override
    public void clearRetryAction() {
        resetTitleBar();
        setTitle(R.string.main_tab_message);
        // Each title-bar reset also asks the view model to refresh its badges.
        viewModel.refreshBadges();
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
    public boolean isKeepOverlay() {
        // Every call creates a new view model and a new bound view, replaces the custom view with
        // it and returns false.
        viewModel = new MessageHomeViewModel(getActivity(), this);
        View rootView = inflateAndBind(R.layout.uniq_message_home_lay, null, new Object[]{viewModel});
        setCustomView(rootView);
        viewModel.loadDetail();
        return false;
    }

    @Override
    public void setLifeCycleEnabled(boolean enabled) {

    }
}
