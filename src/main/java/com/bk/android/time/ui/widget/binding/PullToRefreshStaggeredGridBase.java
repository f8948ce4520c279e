package com.bk.android.time.ui.widget.binding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.bk.android.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * Pull-to-refresh over a grid that a subclass makes (createListView).
 */
public abstract class PullToRefreshStaggeredGridBase extends PullToRefreshBase<AbsListView> {

	public PullToRefreshStaggeredGridBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected abstract AbsListView createListView(Context context, AttributeSet attrs);
}
