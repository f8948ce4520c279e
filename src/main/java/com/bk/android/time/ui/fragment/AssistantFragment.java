/*
 * Pager page for the assistant. createContentView builds an AssistantViewModel, binds it to
 * page_assistant and starts it at once, so the model runs as soon as the view exists, not on page
 * visibility. Among the pager callbacks, only clearRetryAction does any work: it resets the title
 * bar and sets the assistant tab title.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.time.R;
import com.bk.android.time.model.lightweight.AssistantViewModel;
import com.bk.android.time.ui.BaseFragment;
import com.bk.android.ui.widget.viewpager.PagerLifeCycle;

public class AssistantFragment extends BaseFragment implements PagerLifeCycle {
    private AssistantViewModel assistantViewModel;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        assistantViewModel = new AssistantViewModel(getActivity(), this);
        // The model is created before binding because inflateAndBind needs the instance.
        View root = inflateAndBind(R.layout.page_assistant, (ViewGroup) null, new Object[]{assistantViewModel});
        assistantViewModel.start();
        return root;
    }

    @Override
    public void onDestroyContent() {
    }

    @Override
    public void onPageRelease() {
    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public boolean isKeepOverlay() {
        return false;
    }

    @Override
    public void clearRetryAction() {
        resetTitleBar();
        setTitle(R.string.tab_assistant);
    }

    @Override
    public void setLifeCycleEnabled(boolean enabled) {
    }
}
