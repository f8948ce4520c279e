package com.bk.android.time.ui.widget.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * Header whose arrow flips over once the pull is far enough to refresh, and gives way to a spinner
 * while refreshing.
 */
public class FlipRefreshHeader extends PullToRefreshHeader {

	public FlipRefreshHeader(Context context,
			PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection,
			TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
	}

	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	protected void onPull(float scaleOfLayout) {
	}

	@Override
	protected void onPullToRefresh() {
		headerImage.setRotation(0);
	}

	@Override
	protected void onReleaseToRefresh() {
		headerImage.setRotation(180);
	}

	@Override
	protected void onRefreshing() {
		headerImage.setVisibility(View.INVISIBLE);
		headerProgress.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onReset() {
		headerImage.setRotation(0);
		headerImage.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.ic_ptr_flip;
	}
}
