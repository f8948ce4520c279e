/*
 * Builds a pull-to-refresh view whose scrolling content is a staggered grid. The base class asks
 * for a root view; createRootView gets it from createStaggeredGridView, which takes a grid from
 * createListView and gives it a transparent cache hint and the android.R.id.list id. On API 9 and
 * up the grid is the over-scroll subclass, which passes every overScrollBy call to
 * OverScrollHelper along with the outer widget; older devices get the plain base grid. The loading
 * header follows the animation style, and every grid wraps its adapter and absorbs index errors
 * while drawing and handling touch.
 */
package com.bk.android.time.ui.widget.binding;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.bk.android.time.ui.widget.refresh.FlipRefreshHeader;
import com.bk.android.time.ui.widget.refresh.PullToRefreshHeader;
import com.bk.android.time.ui.widget.refresh.RotateRefreshHeader;
import com.bk.android.ui.widget.binding.TemplatedGridView;
import com.bk.android.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bk.android.ui.widget.pulltorefresh.internal.LoadingLayout;

public class BPullToRefreshStaggeredGridView extends PullToRefreshStaggeredGridBase {

    public BPullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both grid variants pass through here, so each gets the same id and cache hint whichever API
     * branch built it. The fixed list id lets other code find the grid with
     * findViewById(android.R.id.list).
     */
    protected AbsListView createStaggeredGridView(Context context, AttributeSet attrs) {
        AbsListView gridView = createListView(context, attrs);
        gridView.setCacheColorHint(Color.TRANSPARENT);
        gridView.setId(android.R.id.list);
        return gridView;
    }

    // ===========================================================
    // Abstract Methods
    // ===========================================================

    @Override
    protected LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.AnimationStyle animStyle,
            PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        PullToRefreshHeader layout;
        // Only FLIP selects the flip header; any other style falls through to the rotate header.
        switch (animStyle) {
            case FLIP:
                layout = new FlipRefreshHeader(context, mode, scrollDirection, attrs);
            break;
            default:
                layout = new RotateRefreshHeader(context, mode, scrollDirection, attrs);
            break;
        }
        return layout;
    }

    @Override
    protected AbsListView createListView(Context context, AttributeSet attrs) {
        final AbsListView gv;
        // GINGERBREAD is API 9, the first level with View.overScrollBy, which matches the
        // @TargetApi(9) on the subclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            gv = new OverScrollStaggeredGridView(context, attrs);
        } else {
            gv = new StaggeredGridViewBase(context, attrs);
        }
        return gv;
    }

    @Override
    protected View createRootView(Context context, AttributeSet attrs) {
        return createStaggeredGridView(context, attrs);
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    @TargetApi(9)
    final class OverScrollStaggeredGridView extends StaggeredGridViewBase {

        public OverScrollStaggeredGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            // The grid's own over-scroll handling runs first and its result is what gets returned.
            // The helper only receives the same deltas afterwards, with X delta and X scroll ahead
            // of the Y values.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            com.bk.android.ui.widget.pulltorefresh.OverScrollHelper.overScrollBy(BPullToRefreshStaggeredGridView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

            return returnValue;
        }
    }

    protected class StaggeredGridViewBase extends TemplatedGridView {

        /**
         * There is one wrapper per grid. setAdapter routes every adapter through it, and
         * dispatchDraw calls afterDraw on it after each frame.
         */
        private AdapterWrapper<ListAdapter> adapterWrapper = new AdapterWrapper<ListAdapter>();

        public StaggeredGridViewBase(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // An IndexOutOfBoundsException thrown while drawing children is printed and dropped,
            // so the frame still finishes. afterDraw runs whether or not drawing threw.
            try {
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            adapterWrapper.afterDraw(this);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            boolean tag;
            // Touch gets the same guard: an index error is printed and the event is reported as
            // not handled (false) instead of crashing.
            try {
                tag = super.dispatchTouchEvent(ev);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                tag = false;
            }
            return tag;
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // The grid holds the wrapped adapter, not the caller's. The cast assumes wrap returns
            // a ListAdapter when given one.
            adapter = (ListAdapter) adapterWrapper.wrap(adapter);
            super.setAdapter(adapter);
        }
    }

}
