package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.assistant.R;
import com.bk.android.time.model.pay.OrderListViewModel;
import com.bk.android.time.ui.BaseFragment;

/**
 * 订单列表（按订单状态过滤）
 */
public class OrderListFragment extends BaseFragment {

    private OrderListViewModel viewModel;

    public OrderListFragment() {

    }

    public OrderListFragment(int status) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        setArguments(bundle);
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        int status = 0;
        if (getArguments() != null) {
            status = getArguments().getInt("status");
        }
        viewModel = new OrderListViewModel(getActivity(), this, status);
        View rootView = inflateAndBind(R.layout.uniq_order_list_lay, null, new Object[]{viewModel});
        viewModel.refreshOrders();
        return rootView;
    }

    @Override
    public void onDestroyContent() {
    }
}
