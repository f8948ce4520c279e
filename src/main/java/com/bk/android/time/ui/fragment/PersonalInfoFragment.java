/*
 * Shows the current user's profile page from a PersonalInfoViewModel built with the fixed argument
 * "1". The header buttons are wired to close the screen and to open settings. While its view
 * exists, the fragment is registered on the default EventBus and reloads user info when a BUY_VIP
 * event reports true; it unregisters in onViewDestroyed. Activity results and the final release
 * are forwarded to the view model once it exists.
 */
package com.bk.android.time.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.PersonalInfoViewModel;
import com.bk.android.time.ui.LoadableFragment;
import com.bk.android.time.util.EventReporter;
import com.bk.android.ui.widget.viewpager.LifeCycleView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PersonalInfoFragment extends LoadableFragment implements
        LifeCycleView {
    private boolean mLifeCycleEnabled;
    private PersonalInfoViewModel viewModel;

    @Override
    public View createContentView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        viewModel = new PersonalInfoViewModel(getActivity(),"1", this);
        View contentView = inflate(R.layout.uniq_user_info_lay, null, viewModel);
        setContentView2(contentView);
        // Pairs with the unregister in onViewDestroyed; the BUY_VIP subscriber below only runs
        // between the two.
        EventBus.getDefault().register(this);
        viewModel.loadDetail();
        contentView.findViewById(R.id.base_head_left_but_iv).setOnClickListener(new PersonalInfoBackClickListener(this));


        contentView.findViewById(R.id.base_head_right_but_iv).setOnClickListener(new PersonalInfoSettingsClickListener(this));


        return contentView;
    }

    @Override
    public boolean onBackPressed2() {
        // Logs the path event only when this page is the one visible to the user.
        if (getUserVisibleHint()) {
            EventReporter.trackNewUserPath(39);
        }
        return super.onBackPressed2();
    }

    @Subscriber(tag="BUY_VIP")
    public void bugVip(boolean isVip){
        if(isVip){
            viewModel.reloadUserInfo();
        }
    }

    @Override
    public boolean onRefresh() {
        return false;
    }

    @Override
    public void onShow() {
        refreshMenu();
        EventReporter.trackNewUserPath(39);
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onViewDestroyed() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRelease() {
        // Guards against a release that arrives before createContentView has built the view model.
        if(viewModel!=null) {
            viewModel.onDetailLoaded();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that arrives before the view model exists is dropped, not held back.
        if (viewModel != null)
            viewModel.onActivityResult(getActivity(),requestCode, resultCode,
                    data);
    }

    @Override
    public void setLifeCycleEnabled(boolean isEnable) {
        mLifeCycleEnabled = isEnable;
    }
}
