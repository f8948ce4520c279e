/*
 * Does the item work of a ViewPager adapter and turns primary-item changes into page lifecycle
 * calls. instantiateItem attaches each factory-made view to the pager and enables its callbacks.
 * setPrimaryItem debounces selection through one pending PrimaryItemRunnable in delayedSelect,
 * which hides the old page and shows the new one. destroyItem fires onDestroy and detaches the
 * view. The views array records shown pages by position and gates both onHide and onDestroy.
 */
package com.bk.android.ui.widget.viewpager;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.util.Logger;

import java.lang.ref.WeakReference;

/**
 * ViewPager Adapter item instantiate与destroy管理类
 * 所有item响应call back响应管理
 */
class ViewPagerItemManager {
    private static final String tag = DelegatingViewPagerAdapter.class.getSimpleName();
    /**
     * Only PrimaryItemRunnable fills this and only destroyItem removes from it, so a page gets
     * onHide or onDestroy only after it was once stored as a shown primary page.
     */
    private SparseArray<View> views = new SparseArray<View>();
    private View currentView = null;
    private WeakReference<ViewGroup> pageRoot;
    private ViewFactory factory;

    ViewPagerItemManager(ViewFactory factory) {
        this.factory = factory;
    }

    public Parcelable saveState() {
        return null;
    }

    public Object instantiateItem(ViewGroup root, int position) {
        Logger.debug(tag, "instantiateItem : position=" + position);
        View view = factory.createView(root, position);

        // A view reused by the factory may still belong to another container, so it is moved here;
        // a view already in root is left where it is.
        if (view.getParent() == null)
            root.addView(view);
        else if (!view.getParent().equals(root)) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
            root.addView(view);
        }

        if (view instanceof LifeCycleView) {
            LifeCycleView display = (LifeCycleView) view;
            display.setLifeCycleEnabled(true);

        }
        return view;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public void startUpdate(ViewGroup arg0) {
        Logger.verbose(tag, "startUpdate");
        // Keeps the first container seen until it is collected; later calls do not replace it.
        if (pageRoot == null || pageRoot.get() == null)
            pageRoot = new WeakReference<ViewGroup>(arg0);
    }

    public void setPrimaryItem(ViewGroup root, int position, Object object) {
        Logger.verbose(tag, "setPrimaryItem : position=" + position + " object=" + object);
        if (object != null) {
            View next = (View) object;
            // Each call removes the pending runnable, and an unchanged primary reposts it, so the
            // switch runs only once the page has stayed primary for 500 ms.
            if (delayedSelect != null)
                root.removeCallbacks(delayedSelect);
            if (next != currentView) {
                View previous = currentView;
                currentView = next;
                // A switch that arrives before the pending one fired runs the pending one at once
                // with cancelled set. For example, swiping 0 to 1 to 2 quickly hides page 0, shows
                // page 1 only if position 1 is already cached, then schedules the 1 to 2 switch.
                if (delayedSelect != null)
                    delayedSelect.runNow();
                delayedSelect = new PrimaryItemRunnable(position, previous, currentView);
            }
            if (delayedSelect != null)
                root.postDelayed(delayedSelect, 500L);
        }
    }

    private PrimaryItemRunnable delayedSelect;

    private class PrimaryItemRunnable implements Runnable {
        private boolean cancelled;
        private View nextView;
        private View previousView;
        private int position;

        private PrimaryItemRunnable(int position, View previous, View next) {
            this.previousView = previous;
            this.nextView = next;
            this.position = position;
        }

        private void runNow() {
            cancelled = true;
            run();
        }

        @Override
        public void run() {
            if (previousView instanceof LifeCycleView) {
                if (views.indexOfValue(previousView) != -1) {
                    LifeCycleView iItemDisplay = (LifeCycleView) previousView;
                    iItemDisplay.onHide();
                }
            }
            View cache = views.get(position);
            if (nextView instanceof LifeCycleView) {
                // A cancelled or detached next page is not cached; it is still shown if its
                // position already holds a cached view.
                if (cache == null && !cancelled && !((LifeCycleView) nextView).isDetached()) {
                    views.put(position, nextView);
                    cache = nextView;
                }
                if (cache != null) {
                    ((LifeCycleView) nextView).onShow();
                }
            }
            // Cleared so setPrimaryItem neither reposts nor runs again a runnable that has
            // finished.
            delayedSelect = null;
        }

    }

    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0.equals(arg1);
    }

    public void finishUpdate(ViewGroup arg0) {
        Logger.verbose(tag, "finishUpdate");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.debug(tag, "destroyItem : position=" + position + " object=" + object);
        if (object != null) {
            View view = (View) object;
            // onDestroy goes to the view cached at this position, which may differ from object;
            // the object itself is only detached from its parent.
            Object want = views.get(position);
            if (want instanceof LifeCycleView)
                ((LifeCycleView) want).onDestroy();
            views.remove(position);

            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
    }

    interface ViewFactory {
        View createView(ViewGroup parent, int position);
    }

}
