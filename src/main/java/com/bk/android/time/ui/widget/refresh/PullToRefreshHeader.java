/*
 * Supplies the pull-to-refresh header view and its labels by overriding LoadingLayout hooks,
 * leaving the pull, refresh and reset animation to subclasses. The inflated layout is the one the
 * find methods search, so both the vertical and the horizontal layout must contain the text,
 * sub-text, progress and image ids. Every mode-dependent choice treats PULL_FROM_END as the
 * special case and sends any other mode down the PULL_FROM_START branch.
 */
package com.bk.android.time.ui.widget.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bk.android.ui.widget.pulltorefresh.internal.LoadingLayout;

public abstract class PullToRefreshHeader extends LoadingLayout {

	public PullToRefreshHeader(Context context,
			PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection,
			TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
	}

	@Override
	protected View inflateHeaderLayout(PullToRefreshBase.Orientation scrollDirection,
			PullToRefreshBase.Mode mode) {
		View layout;
		switch (scrollDirection) {
			case HORIZONTAL:
				layout = LayoutInflater.from(getContext()).inflate(R.layout.uniq_pull_to_refresh_header_horizontal, null);
				break;
			case VERTICAL:
			default:
				layout = LayoutInflater.from(getContext()).inflate(R.layout.uniq_pull_to_refresh_header_vertical, null);
				break;
		}
	
		// The header fills the width and wraps its height. Gravity for PULL_FROM_END is TOP when
		// vertical and LEFT when horizontal; any other mode gets BOTTOM or RIGHT.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		switch (mode) {
			case PULL_FROM_END:
				lp.gravity = (scrollDirection == PullToRefreshBase.Orientation.VERTICAL) ? Gravity.TOP : Gravity.LEFT;
				break;
			case PULL_FROM_START:
			default:
				lp.gravity = (scrollDirection == PullToRefreshBase.Orientation.VERTICAL) ? Gravity.BOTTOM : Gravity.RIGHT;
				break;
		}
	
		layout.setLayoutParams(lp);
	
		return layout;
	}

	@Override
	protected TextView findHeaderText(View headerLayout) {
		// Returns null if the inflated layout has no view with this id, and the cast fails if the
		// view is not a TextView; the other find methods below behave the same way.
		return (TextView) headerLayout.findViewById(R.id.pull_to_refresh_text);
	}

	@Override
	protected String getPullLabel(PullToRefreshBase.Mode mode) {
		// PULL_FROM_END uses the from-bottom string and every other mode the default pull string;
		// the refreshing and release labels below follow the same rule.
		String label;
		
		switch (mode) {
			case PULL_FROM_END:
				label = getContext().getResources().getString(R.string.pull_to_refresh_from_bottom_pull_label);
				break;
			case PULL_FROM_START:
			default:
				label = getContext().getResources().getString(R.string.pull_to_refresh_pull_label);
				break;
		}
		return label;
	}

	@Override
	protected TextView findSubHeaderText(View headerLayout) {
		return (TextView) headerLayout.findViewById(R.id.pull_to_refresh_sub_text);
	}

	@Override
	protected String getRefreshingLabel(PullToRefreshBase.Mode mode) {
		String label;
		switch (mode) {
			case PULL_FROM_END:
				label = getContext().getResources().getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
				break;
			case PULL_FROM_START:
			default:
				label = getContext().getResources().getString(R.string.pull_to_refresh_refreshing_label);
				break;
		}	
		return label;
	}

	@Override
	protected ProgressBar findProgressBar(View headerLayout) {
		return (ProgressBar) headerLayout.findViewById(R.id.pull_to_refresh_progress);
	}

	@Override
	protected String getReleaseLabel(PullToRefreshBase.Mode mode) {
		String label;
		switch (mode) {
			case PULL_FROM_END:
				label = getContext().getResources().getString(R.string.pull_to_refresh_from_bottom_release_label);
				break;
			case PULL_FROM_START:
			default:
				label = getContext().getResources().getString(R.string.pull_to_refresh_release_label);
				break;
		}
		return label;
	}

	@Override
	protected ImageView findHeaderImage(View headerLayout) {
		return (ImageView) headerLayout.findViewById(R.id.pull_to_refresh_image);
	}

}
