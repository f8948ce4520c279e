/*
 * Shows system messages of an integer type passed through the arguments. Without arguments,
 * createContentView returns a plain empty View and creates no view model. With the page life cycle
 * enabled, loading waits for isKeepOverlay and release is left to onPageDestroy; otherwise loading
 * starts on creation and onDestroyContent releases. isKeepOverlay, onPageDestroy and
 * onDestroyContent all use the view model, so they depend on the arguments having been set.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.time.model.lightweight.ServerMsgViewModel;
import com.bk.android.time.ui.BaseFragment;
import com.bk.android.ui.widget.viewpager.PageLifeCycle;

/**
 * 系统消息
 */
public class SysMsgFragment extends BaseFragment implements PageLifeCycle {
    private boolean lifeCycleEnabled;
    private ServerMsgViewModel serverMsgViewModel;

    public SysMsgFragment() {

    }

    public SysMsgFragment(int tag) {
        Bundle bundle = new Bundle();
        // Stored in the arguments so createContentView can read it back under the same "type" key.
        bundle.putInt("type", tag);
        setArguments(bundle);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = null;
        if (getArguments() == null) {
            rootView = new View(getActivity());
        } else {
            int type = getArguments().getInt("type");
            serverMsgViewModel = new ServerMsgViewModel(getActivity(), this, type);
            rootView = inflateAndBind(2130903340, null, new Object[]{serverMsgViewModel});
            // lifeCycleEnabled has to be set before this runs; when it is true, loading is
            // deferred to isKeepOverlay.
            if (!lifeCycleEnabled) {
                serverMsgViewModel.loadDetail();
            }
        }
        return rootView;
    }

    @Override
    public void clearRetryAction() {
        resetTitleBar();
        setTitle(2131558465);
    }

    @Override
    public void onPageHide() {

    }

    @Override
    public void onDestroyContent() {
        if (!lifeCycleEnabled) {
            serverMsgViewModel.onRelease();
        }
    }

    @Override
    public void onPageDestroy() {
        serverMsgViewModel.onRelease();
    }

    @Override
    public boolean isKeepOverlay() {
        serverMsgViewModel.loadDetail();
        return false;
    }

    @Override
    public void setLifeCycleEnabled(boolean enabled) {
        lifeCycleEnabled = enabled;
    }
}
