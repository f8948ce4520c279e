/*
 * Pager page of comments on a target. The target id and the task-comment flag travel in the
 * fragment arguments, which the empty constructor relies on when the fragment is recreated.
 * Without arguments the page is a blank View and commentViewModel stays null. When
 * lifeCycleEnabled is false, createContentView loads and onDestroyContent releases. When it is
 * true, creation only shows the loading state, isKeepOverlay retries and loads, and onPageRelease
 * releases.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.time.R;
import com.bk.android.time.model.lightweight.CommentViewModel;
import com.bk.android.time.ui.BaseFragment;
import com.bk.android.ui.widget.viewpager.PagerLifeCycle;

public class CommentFragment extends BaseFragment implements PagerLifeCycle {
    private CommentViewModel commentViewModel;
    private boolean lifeCycleEnabled;

    public CommentFragment() {
    }

    public CommentFragment(String targetId, boolean isTaskComment) {
        Bundle bundle = new Bundle();
        bundle.putString("targetId", targetId);
        bundle.putBoolean("isTaskComment", isTaskComment);
        setArguments(bundle);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() == null) {
            return new View(getActivity());
        }
        String targetId = getArguments().getString("targetId");
        // The flag defaults to true when the key is missing.
        boolean isTaskComment = getArguments().getBoolean("isTaskComment", true);
        commentViewModel = new CommentViewModel(getActivity(), this, targetId,
                isTaskComment);
        View root = inflateAndBind(R.layout.page_comment, null,
                new Object[]{commentViewModel});
        // setLifeCycleEnabled must be called before this for the choice to take effect.
        if (!lifeCycleEnabled) {
            commentViewModel.loadDetail();
        } else {
            showLoading();
        }
        return root;
    }

    @Override
    public void onDestroyContent() {
        // The null check covers the blank-view path, where no model was created.
        if (!lifeCycleEnabled && commentViewModel != null) {
            commentViewModel.onDetailLoaded();
        }
    }

    @Override
    public boolean isKeepOverlay() {
        if (lifeCycleEnabled) {
            this.onRetry();
            commentViewModel.loadDetail();
        }
        // Returns true exactly when lifecycle is disabled, the case where loading already happened
        // in createContentView.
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
            commentViewModel.onDetailLoaded();
        }
    }

    @Override
    public void setLifeCycleEnabled(boolean enabled) {
        this.lifeCycleEnabled = enabled;
    }
}
