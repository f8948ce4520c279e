/*
 * Discover tab page whose content is built lazily. createContentView returns null, and
 * isKeepOverlay creates the DiscoverViewModel, binds it to page_discover, installs the view with
 * setCustomView and starts loading. onPageRelease calls onDetailLoaded on that model, so it relies
 * on isKeepOverlay having run. clearRetryAction resets the title bar to the discover tab title.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.time.R;
import com.bk.android.time.model.lightweight.DiscoverViewModel;
import com.bk.android.time.ui.BaseFragment;
import com.bk.android.ui.widget.viewpager.PagerLifeCycle;

public class DiscoverFragment extends BaseFragment implements PagerLifeCycle {
    private DiscoverViewModel discoverViewModel;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onDestroyContent() {
    }

    @Override
    public void onPageRelease() {
        this.discoverViewModel.onDetailLoaded();
    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public boolean isKeepOverlay() {
        discoverViewModel = new DiscoverViewModel(getActivity(), this);
        View root = inflateAndBind(R.layout.page_discover, (ViewGroup) null, new Object[]{discoverViewModel});
        setCustomView(root);
        discoverViewModel.loadDetail();
        return false;
    }

    @Override
    public void clearRetryAction() {
        resetTitleBar();
        setTitle(R.string.tab_discover);
    }

    @Override
    public void setLifeCycleEnabled(boolean enabled) {
    }
}
