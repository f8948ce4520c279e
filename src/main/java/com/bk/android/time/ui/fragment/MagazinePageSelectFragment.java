package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.MagazinePageSelectViewModel;
import com.bk.android.time.ui.BaseFragment;

/**
 * 轻刊选页（一类页面）
 */
public class MagazinePageSelectFragment extends BaseFragment {

    private MagazinePageSelectViewModel viewModel;
    private MagazinePageSelectViewModel.Callback callback;

    public MagazinePageSelectFragment() {

    }

    public MagazinePageSelectFragment(String id, int position, MagazinePageSelectViewModel.Callback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("position", position);
        setArguments(bundle);
        this.callback = callback;
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle == null || callback == null) {
            return new View(getActivity());
        }
        viewModel = new MagazinePageSelectViewModel(getActivity(), this,
                bundle.getString("id"), bundle.getInt("position"), callback);
        View rootView = inflateAndBind(R.layout.uniq_magazine_page_select_list_lay, null, new Object[]{viewModel});
        viewModel.loadDetail();
        return rootView;
    }

    @Override
    public void onDestroyContent() {
    }
}
