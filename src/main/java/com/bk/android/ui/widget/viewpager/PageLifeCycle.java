package com.bk.android.ui.widget.viewpager;

/**
 * ViewPager生命周期监听, under the names the home pages implement: clearRetryAction is the page
 * being shown, isKeepOverlay whether it is detached.
 */
public interface PageLifeCycle extends LifeCycleView {
    void clearRetryAction();

    void onPageHide();

    void onPageDestroy();

    boolean isKeepOverlay();

    @Override
    default void onShow() {
        clearRetryAction();
    }

    @Override
    default void onHide() {
        onPageHide();
    }

    @Override
    default boolean isPageDetached() {
        return isKeepOverlay();
    }

    @Override
    default void onPageDestroyed() {
        onPageDestroy();
    }
}
