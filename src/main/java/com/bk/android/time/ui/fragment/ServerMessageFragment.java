/*
 * Shows system messages of one type from a ServerMsgViewModel, with the type taken from the
 * constructor argument. Each show resumes the model, logs path event 38 and hides the head button.
 * Each hide marks all messages as read. Both view destruction and release call onDetailLoaded.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.ServerMsgViewModel;
import com.bk.android.time.ui.LoadableFragment;
import com.bk.android.time.util.EventReporter;
import com.bk.android.ui.widget.viewpager.LifeCycleView;

public class ServerMessageFragment extends LoadableFragment implements
        LifeCycleView {
    private ServerMsgViewModel viewModel;

    /**
     * Used for re-creation by the framework; it leaves the arguments unset, and createContentView
     * treats that as an empty page.
     */
    public ServerMessageFragment() {
    }

    public ServerMessageFragment(int type) {
        Bundle argument = new Bundle();
        argument.putInt("type", type);
        setArguments(argument);
    }

    @Override
    public View createContentView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        View contentView = null;
        // Without arguments, an empty View is returned and viewModel stays null; with arguments,
        // the type defaults to 0 if the key is missing.
        if(getArguments()==null){
            contentView=new View(getActivity());
        }else{
            int type=getArguments().getInt("type");
            viewModel=new ServerMsgViewModel(getActivity(),this,type);
            contentView = inflate(R.layout.uniq_sys_message_lay, null,new Object[] {viewModel});
            viewModel.loadDetail();
        }
        return contentView;
    }

    @Override
    public boolean onBackPressed2() {
        // Logs the path event on back only while this page is visible to the user.
        if (getUserVisibleHint()) {
            EventReporter.trackNewUserPath(38);
        }
        return super.onBackPressed2();
    }

    @Override
    public boolean onRefresh() {
        viewModel.loadDetail();
        return false;
    }

    @Override
    public void onShow() {
        viewModel.resume();
        EventReporter.trackNewUserPath(38);
        setHeadButtonVisible(false);

    }

    @Override
    public void onHide() {
        viewModel.markAllRead();
    }

    @Override
    public void onViewDestroyed() {
        viewModel.onDetailLoaded();
    }

    @Override
    public void onRelease() {
        viewModel.onDetailLoaded();
    }

    @Override
    public void setLifeCycleEnabled(boolean isEnable) {
    }
}
