/*
 * Page of users shown through a UserListViewModel keyed by a list-type string. The one-argument
 * constructor stores its argument under "list_type"; with no arguments the type falls back to "4".
 * The model loads in createContentView and is released in onDestroyContent.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.time.R;
import com.bk.android.time.model.lightweight.UserListViewModel;
import com.bk.android.time.ui.BaseFragment;

public class FollowerFragment extends BaseFragment {
    private UserListViewModel userListViewModel;

    public FollowerFragment() {
    }

    public FollowerFragment(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("list_type", userId);
        setArguments(bundle);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Arguments that exist but lack the key give a null type, not "4".
        String listType = bundle != null ? bundle.getString("list_type") : "4";
        userListViewModel = new UserListViewModel(getActivity(), listType, null, null, this);
        View root = inflateAndBind(R.layout.page_follower, (ViewGroup) null, new Object[]{userListViewModel});
        userListViewModel.loadDetail();
        return root;
    }

    @Override
    public void onDestroyContent() {
        userListViewModel.onDetailLoaded();
    }
}
