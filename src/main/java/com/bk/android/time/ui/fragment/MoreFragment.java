package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.assistant.R;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.MoreViewModel;
import com.bk.android.time.ui.BaseFragment;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.ui.widget.viewpager.PageLifeCycle;

/**
 * 我的
 */
public class MoreFragment extends BaseFragment implements PageLifeCycle {

    private MoreViewModel viewModel;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new MoreViewModel(getActivity(), this);
        View rootView = inflateAndBind(R.layout.uniq_more_lay, null, new Object[]{viewModel});
        viewModel.loadDetail();
        return rootView;
    }

    @Override
    public BaseDialogViewModel bindDialogViewModel(String tag, Object createExtra, Object... args) {
        if (MoreViewModel.LOGOUT_TIP_DIALOG.equals(tag)) {
            return DialogFactory.createDialogWithStringRes(getActivity(), R.string.tip_logout, null);
        }
        return super.bindDialogViewModel(tag, createExtra, args);
    }

    @Override
    public void clearRetryAction() {
        resetTitleBar();
        setTitle(R.string.main_tab_mine);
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
        return false;
    }

    @Override
    public void setLifeCycleEnabled(boolean enabled) {
    }
}
