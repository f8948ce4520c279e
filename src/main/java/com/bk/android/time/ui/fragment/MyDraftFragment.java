/*
 * Shows the draft box: the view model is built, bound to its layout and loaded when the content
 * view is created, and released in onDestroyContent. On every resume, after the base onResume, it
 * asks the view model to flush pending sends. It also supplies the confirmation dialog for the
 * DELETE_TIP_DILOG tag.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.MyDraftViewModel;
import com.bk.android.time.ui.BaseFragment;
import com.bk.android.time.util.DialogFactory;

/**
 * 草稿箱
 */
public class MyDraftFragment extends BaseFragment {
    private MyDraftViewModel viewModel;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new MyDraftViewModel(getActivity(), this);
        View rootView = inflateAndBind(2130903143, null, new Object[]{viewModel});
        viewModel.loadDetail();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.flushPendingSend();
    }
    
    @Override
    public BaseDialogViewModel showDialog(String dialogTag, Object result, Object... params) {
        // The isAdded check keeps getActivity from being used while the fragment is detached. Any
        // other tag, or a detached fragment, goes to the base class.
        if (isAdded() && "DELETE_TIP_DILOG".equals(dialogTag)) {
            return DialogFactory.createDialogWithStringRes(getActivity(), 2131558619, null);
        }
        return super.showDialog(dialogTag, result, params);
    }

    @Override
    public void onDestroyContent() {
        viewModel.onRelease();
    }
}
