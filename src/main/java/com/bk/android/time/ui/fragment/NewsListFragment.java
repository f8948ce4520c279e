/*
 * Shows a news list under a tab strip built from mark categories. Tab 0 is an all tab, and the
 * other tabs are the marks of the first category whose style is 2. MarkListViewModel loads the
 * categories and tracks the selected type-2 mark; its joined selected keys go to NewsListViewModel
 * as the category filter. The content is built either in createContentView or, when the page life
 * cycle is enabled, later in isKeepOverlay. The same flag decides whether onDestroyContent or only
 * onPageDestroy releases the two view models.
 */
package com.bk.android.time.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bk.android.time.R;
import com.bk.android.time.entity.MarkCategory;
import com.bk.android.time.entity.MarkInfo;
import com.bk.android.time.model.lightweight.MarkListViewModel;
import com.bk.android.time.model.lightweight.NewsListViewModel;
import com.bk.android.time.ui.BaseFragment;
import com.bk.android.ui.widget.viewpager.PageLifeCycle;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class NewsListFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        MarkListViewModel.MarkView, PageLifeCycle {

    private NewsListViewModel viewModel;
    MarkListViewModel markViewModel;

    private TabPageIndicator tabIndicator;
    private PagerAdapter pagerAdapter;
    /**
     * Shared with the pager adapter and mutated in place. buildView creates a new list on each
     * call.
     */
    private ArrayList<MarkInfo> tabs;
    private PopupWindow filterPopup;
    private View emptyView;
    ImageView arrowView;
    /**
     * Set through setLifeCycleEnabled before creation. When true, building and loading move from
     * createContentView to isKeepOverlay.
     */
    private boolean lifeCycleEnabled;

    /**
     * Inflates the layout bound to viewModel, wires the pager, tab indicator and arrow, and starts
     * a fresh empty tab list. Page changes reach this class through the listener set on the
     * indicator.
     */
    private View buildView() {
        View rootView = inflateAndBind(2130903229, null, new Object[]{viewModel});

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(1);
        tabs = new ArrayList<MarkInfo>();
        pagerAdapter = new NewsPagerAdapter(this, getFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);

        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.view_pager_indicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(this);

        emptyView = rootView.findViewById(R.id.empty);
        arrowView = (ImageView) rootView.findViewById(R.id.arrow_sign);
        arrowView.setOnClickListener(new NewsArrowClickListener(this));

        return rootView;
    }
    
    // The first tab is "all", so mark positions are shifted by one
    private int getTabIndex() {
        // Example: a selected index of 0 gives tab 1, and an index of -1 gives tab 0, the all tab.
        return markViewModel.getSelectedIndex(2) + 1;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The category id is optional; without arguments, null is passed to the view model.
        String categoryId = args != null ? args.getString("extra_name_category_id") : null;
        viewModel = new NewsListViewModel(getActivity(), this, categoryId);
        markViewModel = new MarkListViewModel(getActivity(), this, this, 2);
        View rootView = null;
        // With the page life cycle enabled, this method returns null, and building and loading
        // wait for isKeepOverlay.
        if (!lifeCycleEnabled) {
            setTitle(2131558483);
            rootView = buildView();
            viewModel.loadDetail();
            markViewModel.loadDetail();
        }
        return rootView;
    }

    @Override
    public void onMarkSelected(String tipId) {
        viewModel.selectCategory(tipId);
    }

    @Override
    public void onMarkGroupsLoaded(ArrayList<MarkCategory> categorys) {
        // Rebuilds the tabs in place: the all tab first, then the marks of the first style-2
        // category only. Later style-2 categories are skipped because of the break.
        tabs.clear();
        MarkInfo tab = new MarkInfo();
        tab.setName("全部");
        tabs.add(tab);
        for (int i = 0; i < categorys.size(); i++) {
            MarkCategory group = categorys.get(i);
            if (group.getStyle() == 2) {
                tabs.addAll(group.getMarks());
                break;
            }
        }
        // Both the adapter and the indicator are notified so that the pages and the tab labels
        // reflect the new list.
        pagerAdapter.notifyDataSetChanged();
        tabIndicator.notifyDataSetChanged();
        int selectIndex = getTabIndex();
        tabIndicator.setCurrentItem(getTabIndex());
        // When the target is tab 0, the pager may already be on it, so onPageSelected is called
        // directly to make sure the filter is applied. Other indices are left to the page-change
        // callback.
        if (selectIndex == 0) {
            onPageSelected(selectIndex);
        }
    }

    @Override
    public void clearRetryAction() {
        resetTitleBar();
        setTitle(2131558483);
    }

    @Override
    public void refreshSelectedTab() {
        tabIndicator.setCurrentItem(getTabIndex());
    }

    @Override
    public void onPageHide() {

    }

    @Override
    public void onDestroyContent() {
        // With the page life cycle enabled, release is left to onPageDestroy.
        if (!lifeCycleEnabled) {
            viewModel.onRelease();
            markViewModel.onRelease();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            markViewModel.clearSelectionForType(2);
        } else {
            // Tab n maps to the (n-1)th mark because tab 0 is the all tab, so tabs.get(position)
            // is never the all tab here.
            markViewModel.selectMarkByKey(tabs.get(position).getId(), 2);
        }
        // In both branches the view model receives the joined keys of every selected mark, not
        // only this tab's key.
        viewModel.selectCategory(markViewModel.joinSelectedKeys());
    }

    @Override
    public void onPageDestroy() {
        viewModel.onRelease();
        markViewModel.onRelease();
    }

    @Override
    public void showLoading() {
        // Before any tabs exist, the base loading screen is used; after that, the empty view is
        // shown instead.
        if (tabs.isEmpty()) {
            super.showLoading();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMarkPopup() {
        if (!isAdded()) {
            return;
        }
        // The popup is built once and reused. It is bound to markViewModel, not to the news view
        // model.
        if (filterPopup == null) {
            View rootView = inflateAndBind(2130903209, null, new Object[]{markViewModel});
            filterPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            filterPopup.setAnimationStyle(2131427356);
            filterPopup.setBackgroundDrawable(new ColorDrawable(0));
            filterPopup.setFocusable(true);
            filterPopup.setTouchable(true);
            filterPopup.setOnDismissListener(new NewsPopupDismissListener(this));
        }
        // The arrow image changes while the popup opens. On dismissal, NewsPopupDismissListener is
        // handed this fragment.
        filterPopup.showAsDropDown(arrowView, 0, 0);
        arrowView.setImageResource(2130837952);
    }

    @Override
    public void onRetry() {
        // Mirrors showLoading: once tabs exist, only the empty view is hidden, and the base retry
        // is skipped.
        if (tabs.isEmpty()) {
            super.onRetry();
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isKeepOverlay() {
        // This is the life-cycle-enabled path. Each call rebuilds the view and the tab list,
        // replaces the custom view and starts both loads.
        View rootView = buildView();
        setCustomView(rootView);
        viewModel.loadDetail();
        markViewModel.loadDetail();
        return false;
    }

    @Override
    public void dismissMarkPopup() {
        if (isAdded()) {
            // Does nothing when the fragment is detached, or when the popup was never created or
            // is not showing.
            if (filterPopup != null && filterPopup.isShowing()) {
                filterPopup.dismiss();
            }
        }
    }

    @Override
    public void setLifeCycleEnabled(boolean enabled) {
        lifeCycleEnabled = enabled;
    }
}
