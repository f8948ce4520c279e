/*
 * Shows a message list from a PostMessagelViewModel that is built with the isReply flag from the
 * fragment arguments. Loading happens at view creation unless the lifecycle flag is set, and again
 * on every refresh and every show. onDetailLoaded releases the model on view destruction in that
 * same unset case, and always on release.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.assistant.R;
import com.bk.android.time.model.post.PostMessagelViewModel;
import com.bk.android.time.ui.LoadableFragment;
import com.bk.android.ui.widget.viewpager.LifeCycleView;

public class PostMessageFragment extends LoadableFragment implements
        LifeCycleView {

    private boolean mLifeCycleEnabled;
    private PostMessagelViewModel viewModel;

    /**
     * Used for re-creation by the framework; it sets no arguments, so createContentView requires
     * arguments to be set some other way.
     */
    public PostMessageFragment() {
    }

    /**
     * @param isComment
     *            回复评论 true
     */
    public PostMessageFragment(boolean isComment) {
        Bundle argument = new Bundle();
        argument.putBoolean("isReply", isComment);
        setArguments(argument);
    }

    @Override
    public View createContentView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        // A missing key reads as false.
        boolean isReply =getArguments().getBoolean("isReply");
        viewModel = new PostMessagelViewModel(getActivity(),this,isReply);
        View contentView = inflate(R.layout.uniq_post_message_lay, null, viewModel);
        if (!mLifeCycleEnabled) {
            viewModel.loadDetail();
        }
        return contentView;
    }

    @Override
    public boolean onRefresh() {
        viewModel.loadDetail();
        return false;
    }

    @Override
    public void onShow() {
        viewModel.loadDetail();
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onViewDestroyed() {
        if (!mLifeCycleEnabled) {
            viewModel.onDetailLoaded();
        }
    }

    @Override
    public void onRelease() {
        viewModel.onDetailLoaded();
    }

    @Override
    public void setLifeCycleEnabled(boolean isEnable) {
        mLifeCycleEnabled = isEnable;
    }
}
