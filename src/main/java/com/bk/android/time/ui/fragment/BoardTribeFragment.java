/*
 * Pager page of topics. createContentView only builds a TopicListViewModel with "3", true and
 * false and binds it to page_board_tribe. Loading starts in isKeepOverlay, and onPageRelease calls
 * onDetailLoaded on the same model. Both callbacks therefore need createContentView to have run
 * first.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.time.R;
import com.bk.android.time.model.lightweight.TopicListViewModel;
import com.bk.android.time.ui.BaseFragment;
import com.bk.android.ui.widget.viewpager.PagerLifeCycle;

public class BoardTribeFragment extends BaseFragment implements PagerLifeCycle {
    private TopicListViewModel topicListViewModel;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.topicListViewModel = new TopicListViewModel(getActivity(), "3", this, true, false);
        View root = inflateAndBind(R.layout.page_board_tribe, (ViewGroup) null, new Object[]{topicListViewModel});
        return root;
    }

    @Override
    public void onDestroyContent() {
    }

    @Override
    public void onPageRelease() {
        // Pairs with the loadDetail call in isKeepOverlay.
        this.topicListViewModel.onDetailLoaded();
    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public boolean isKeepOverlay() {
        this.topicListViewModel.loadDetail();
        return false;
    }

    @Override
    public void clearRetryAction() {
        resetTitleBar();
        setTitle(R.string.tab_board_tribe);
    }

    @Override
    public void setLifeCycleEnabled(boolean enabled) {
    }
}
