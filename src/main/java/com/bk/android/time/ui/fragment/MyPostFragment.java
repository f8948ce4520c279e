/*
 * Lists posts of one of two kinds, "1" or "2", chosen from the fragment arguments. The type
 * constructor stores the value in the arguments so createContentView can read it back. The
 * no-argument constructor leaves the arguments unset, which gives "1". The view model is loaded on
 * creation and released in onDestroyContent.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.time.model.lightweight.MyPostViewModel;
import com.bk.android.time.ui.BaseFragment;

/**
 * 我的帖子
 */
public class MyPostFragment extends BaseFragment {

    private MyPostViewModel viewModel;

    public MyPostFragment() {

    }

    public MyPostFragment(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        setArguments(bundle);
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // This default applies when there are no arguments; the branch below also maps any value
        // other than "2" to "1".
        String type = "1";
        if (bundle != null) {
            type = bundle.getString("type");
        }
        if (type.equals("2")) {
            viewModel = new MyPostViewModel(getActivity(), "2", null, this);

        } else {
            viewModel = new MyPostViewModel(getActivity(), "1", null, this);
        }

        View rootView = inflateAndBind(2130903223, null, new Object[]{viewModel});
        viewModel.loadDetail();
        return rootView;
    }

    @Override
    public void onDestroyContent() {
        viewModel.onRelease();
    }
}
