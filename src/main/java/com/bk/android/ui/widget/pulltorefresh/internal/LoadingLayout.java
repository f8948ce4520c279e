package com.bk.android.ui.widget.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bk.android.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * The header a PullToRefreshBase shows while it is pulled: its label follows the pull state (pull,
 * release, refreshing); subclasses give the layout, the labels and the image's behaviour.
 */
public abstract class LoadingLayout extends FrameLayout {
	protected final ImageView headerImage;
	protected final ProgressBar headerProgress;
	protected final Interpolator animationInterpolator = new LinearInterpolator();
	private final TextView headerText;
	private final PullToRefreshBase.Mode mode;

	public LoadingLayout(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context);
		this.mode = mode;
		View header = inflateHeaderLayout(scrollDirection, mode);
		addView(header);
		headerText = findHeaderText(header);
		findSubHeaderText(header).setVisibility(View.GONE);
		headerProgress = findProgressBar(header);
		headerImage = findHeaderImage(header);
		Drawable drawable = getResources().getDrawable(getDefaultDrawableResId());
		headerImage.setImageDrawable(drawable);
		onLoadingDrawableSet(drawable);
		reset();
	}

	/** Pulled by the given share of the header's height. */
	public final void pull(float scaleOfLayout) {
		onPull(scaleOfLayout);
	}

	public final void pullToRefresh() {
		headerText.setText(getPullLabel(mode));
		onPullToRefresh();
	}

	public final void releaseToRefresh() {
		headerText.setText(getReleaseLabel(mode));
		onReleaseToRefresh();
	}

	public final void refreshing() {
		headerText.setText(getRefreshingLabel(mode));
		onRefreshing();
	}

	public final void reset() {
		headerText.setText(getPullLabel(mode));
		onReset();
	}

	protected abstract View inflateHeaderLayout(PullToRefreshBase.Orientation scrollDirection, PullToRefreshBase.Mode mode);

	protected abstract TextView findHeaderText(View headerLayout);

	protected abstract TextView findSubHeaderText(View headerLayout);

	protected abstract ProgressBar findProgressBar(View headerLayout);

	protected abstract ImageView findHeaderImage(View headerLayout);

	protected abstract String getPullLabel(PullToRefreshBase.Mode mode);

	protected abstract String getRefreshingLabel(PullToRefreshBase.Mode mode);

	protected abstract String getReleaseLabel(PullToRefreshBase.Mode mode);

	public abstract void onLoadingDrawableSet(Drawable imageDrawable);

	protected abstract void onPull(float scaleOfLayout);

	protected abstract void onPullToRefresh();

	protected abstract void onReleaseToRefresh();

	protected abstract void onRefreshing();

	protected abstract void onReset();

	protected abstract int getDefaultDrawableResId();
}
