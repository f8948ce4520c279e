/*
 * Tab page that hosts category sub-pages in a ViewPager with a TabPageIndicator. createContentView
 * returns null; isKeepOverlay builds the real view. It inflates page_content, attaches a
 * ContentPagerAdapter over categories, and starts a CategoryViewModel with a
 * ContentCategoryCallback loading. It then installs the view with setCustomView. clearRetryAction
 * and onPageHidden resume and suspend the adapter's fragments, so both need isKeepOverlay to have
 * run first.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.time.R;
import com.bk.android.time.entity.CategoryInfo;
import com.bk.android.time.model.lightweight.CategoryViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.BaseFragment;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.ui.widget.viewpager.AbsFragmentPagerAdapter;
import com.bk.android.ui.widget.viewpager.PagerLifeCycle;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class ContentFragment
        extends BaseFragment implements PagerLifeCycle {
    /**
     * A non-empty title is shown along with a guide left button; an empty one falls back to the
     * tab_content title.
     */
    String title;
    private CategoryViewModel categoryViewModel;
    AbsFragmentPagerAdapter pagerAdapter;
    boolean firstLoad = true;
    TabPageIndicator tabIndicator;
    ArrayList<CategoryInfo> categories = new ArrayList();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public boolean onVisibilityChanged(boolean enabled) {
        // While visible the event is always consumed, and enabled=false opens post search; when
        // not visible the base class decides.
        if (getUserVisibleHint()) {
            if (!enabled) {
                Navigator.openPostSearch(getActivity(), null);
            }
            return true;
        }
        return super.onVisibilityChanged(enabled);
    }

    @Override
    public void onDestroyContent() {
    }

    @Override
    public void clearRetryAction() {
        resetTitleBar();
        updateTitle();
        this.pagerAdapter.resumeFragments();
    }

    @Override
    public void onPageHidden() {
        // Passes the hide on to the pager's pages, matching resumeFragments in clearRetryAction.
        this.pagerAdapter.suspendFragments();
    }

    @Override
    public void onPageRelease() {
        // Pairs with loadDetail in isKeepOverlay.
        this.categoryViewModel.onDetailLoaded();
    }

    @Override
    public boolean isKeepOverlay() {
        // Each call inflates a fresh view and builds a new adapter, indicator binding and model,
        // replacing any earlier ones.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.page_content, null);
        this.pagerAdapter = new ContentPagerAdapter(this, getFragmentManager(), this.categories);
        ViewPager viewPager = ((ViewPager) root.findViewById(R.id.content_view_pager));
        viewPager.setAdapter(this.pagerAdapter);
        this.tabIndicator = (TabPageIndicator) root.findViewById(R.id.content_indicator);
        this.tabIndicator.setViewPager(viewPager);
        this.categoryViewModel = new CategoryViewModel(getActivity(), this);
        this.categoryViewModel.setCallback(new ContentCategoryCallback(this));
        this.categoryViewModel.loadDetail();
        setCustomView(root);
        return false;
    }

    protected void updateTitle() {
        // Nothing changes while the page is not visible to the user.
        if (getUserVisibleHint()) {
            if (!TextUtils.isEmpty(this.title)) {
                if (getActivity() instanceof BaseAppActivity) {
                    ((BaseAppActivity) getActivity()).setLeftButton(getString(R.string.guide), R.drawable.side_btn_edit, 0);
                }
                setTitle(this.title);
            } else {
                setTitle(R.string.tab_content);
            }
            // The back arrow stays hidden while firstLoad is true.
            setTitleBackVisible(firstLoad?false:true);
            // The right button text comes from a resource id written as a raw number.
            setRightButton(getString(2131558685), R.drawable.side_btn_search, 0);
        }
    }

    @Override
    public void setLifeCycleEnabled(boolean enabled) {
    }
}
