/*
 * Pager page listing favorites through a FavoritesListViewModel bound to publish_favorite_page.
 * lifeCycleEnabled must be set before createContentView and decides who drives loading. When it is
 * false, creation loads and onDestroyContent releases. When it is true, creation shows loading,
 * isKeepOverlay retries and loads, and onPageRelease releases.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.time.R;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.FavoritesListViewModel;
import com.bk.android.time.ui.BaseFragment;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.ui.widget.viewpager.PagerLifeCycle;

/**
 * 查看收藏
 */
public class FavoritesTaskFragment extends BaseFragment implements PagerLifeCycle {
    private FavoritesListViewModel favoritesViewModel;
    private boolean lifeCycleEnabled;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        favoritesViewModel = new FavoritesListViewModel(getActivity(), this);
        View root = inflateAndBind(R.layout.publish_favorite_page, (ViewGroup) null, new Object[]{favoritesViewModel});
        if (!lifeCycleEnabled) {
            favoritesViewModel.loadDetail();
        } else {
            // The loading state stays up until isKeepOverlay starts the real load.
            this.showLoading();
        }
        return root;
    }

    @Override
    public BaseDialogViewModel showDialog(String id, Object source, Object... arg) {
        // Only the delete tip gets the favorites-specific message; any other id falls through to
        // the base class.
        if ("DELETE_TIP_DILOG".equals(id)) {
            return DialogFactory.createDialogWithStringRes(getActivity(), R.string.publish_delete_favorites, null);
        } else {
            return super.showDialog(id, source, arg);
        }
    }

    @Override
    public void onDestroyContent() {
        if (!lifeCycleEnabled) {
            this.favoritesViewModel.onDetailLoaded();
        }
    }

    @Override
    public boolean isKeepOverlay() {
        if (lifeCycleEnabled) {
            this.onRetry();
            favoritesViewModel.loadDetail();
        }
        // Returns true exactly when lifecycle is disabled, the case where creation already loaded.
        return !lifeCycleEnabled;
    }

    @Override
    public void clearRetryAction() {
    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public void onPageRelease() {
        if (lifeCycleEnabled) {
            favoritesViewModel.onDetailLoaded();
        }
    }

    @Override
    public void setLifeCycleEnabled(boolean enabled) {
        this.lifeCycleEnabled = enabled;
    }
}
