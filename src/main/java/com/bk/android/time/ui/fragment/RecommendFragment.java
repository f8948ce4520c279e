/*
 * Shows the recommend page. createContentView returns null, and the view model, bound view and
 * loading are all set up in isKeepOverlay. The view model calls show and hide through
 * ActionRightBtn. visibleFlag records the latest of those calls so that clearRetryAction, which
 * rebuilds the title bar, can restore the right button's visibility. The right button is set up
 * only when the view model enables it.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.time.model.lightweight.RecommendViewModel;
import com.bk.android.time.ui.BaseFragment;
import com.bk.android.ui.widget.viewpager.PageLifeCycle;

/**
 * 推荐
 */
public class RecommendFragment extends BaseFragment implements  RecommendViewModel.ActionRightBtn, PageLifeCycle {
    private RecommendViewModel viewModel;
    /**
     * Holds the latest show or hide state; it stays false until show is called.
     */
    private boolean visibleFlag;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void clearRetryAction() {
        resetTitleBar();
        setTitle(2131558481);
        if (viewModel.isRightBtnEnabled()) {
            setRightButton(getString(2131558762), 2130837739, 0);
            setRightButtonVisible(visibleFlag);
        }
    }

    @Override
    public void show() {
        visibleFlag = true;
        // Pages not visible to the user only record the state, which clearRetryAction applies
        // later.
        if (getUserVisibleHint()) {
            if (viewModel.isRightBtnEnabled()) {
                setRightButtonVisible(visibleFlag);
            }
        }
    }

    @Override
    public void hide() {
        visibleFlag = false;
        if (getUserVisibleHint()) {
            if (viewModel.isRightBtnEnabled()) {
                setRightButtonVisible(visibleFlag);
            }
        }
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
        // While the page is visible, a right-button click is reported as handled with no further
        // action here; otherwise the base class decides.
        if (getUserVisibleHint() && !btnLeft) {
            return true;
        }
        return super.onTitleButtonClick(btnLeft);
    }

    @Override
    public boolean isKeepOverlay() {
        viewModel = new RecommendViewModel(getActivity(), this, this);
        View rootView = inflateAndBind(2130903301, null, new Object[]{viewModel});
        setCustomView(rootView);
        viewModel.loadDetail();

        return false;
    }

    @Override
    public void setLifeCycleEnabled(boolean enabled) {

    }
}
