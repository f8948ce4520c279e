package com.bk.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bk.android.assistant.R;
import com.bk.android.ui.widget.pulltorefresh.internal.LoadingLayout;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;
import gueei.binding.viewAttributes.ViewEventAttribute;

/**
 * A refreshable view (createRootView) under a header (createLoadingLayout). Pulling the view down
 * from its top shows the header; released past the header's height it refreshes: the header spins
 * and the command bound to "onRefresh" (a PullToRefreshBinding) gets this view, which calls
 * onRefreshComplete when done. The header style is the ptrAnimationStyle attribute.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements
		IBindableView<PullToRefreshBase<T>> {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public enum AnimationStyle {
		ROTATE, FLIP
	}

	static final float FRICTION = 2f;

	private final LoadingLayout header;
	private final T rootView;
	private float lastY;
	private float pulled;
	private boolean refreshing;
	private boolean releaseToRefresh;
	private ViewEventAttribute<PullToRefreshBase<T>> onRefresh;

	@SuppressWarnings("unchecked")
	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		AnimationStyle style = AnimationStyle.values()[a.getInt(R.styleable.PullToRefresh_ptrAnimationStyle, 0)];
		header = createLoadingLayout(context, style, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
		a.recycle();
		rootView = (T) createRootView(context, attrs);
		addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract LoadingLayout createLoadingLayout(Context context, AnimationStyle animStyle, Mode mode,
			Orientation scrollDirection, TypedArray attrs);

	protected abstract View createRootView(Context context, AttributeSet attrs);

	/** Ends a refresh: the header goes back out of sight. */
	public void onRefreshComplete() {
		refreshing = false;
		pulled = 0;
		releaseToRefresh = false;
		scrollTo(0, 0);
		header.reset();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// the header sits above the top edge
		if (getPaddingTop() != -header.getMeasuredHeight()) {
			setPadding(0, -header.getMeasuredHeight(), 0, 0);
		}
		super.onLayout(changed, l, t, r, b);
	}

	void pullBy(float distance) {
		if (refreshing) {
			return;
		}
		pulled = Math.max(0, pulled + distance);
		scrollTo(0, -(int) pulled);
		int height = Math.max(1, header.getHeight());
		header.pull(pulled / height);
		if (pulled >= height && !releaseToRefresh) {
			releaseToRefresh = true;
			header.releaseToRefresh();
		} else if (pulled < height && releaseToRefresh) {
			releaseToRefresh = false;
			header.pullToRefresh();
		}
	}

	private void release() {
		if (releaseToRefresh) {
			refreshing = true;
			scrollTo(0, -header.getHeight());
			header.refreshing();
			if (onRefresh != null) {
				onRefresh.invokeCommand(this);
			}
		} else {
			onRefreshComplete();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				if (!refreshing && (pulled > 0 || dy > 0 && !rootView.canScrollVertically(-1))) {
					pullBy(dy / FRICTION);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!refreshing && pulled > 0) {
					release();
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public ViewAttribute<? extends View, ?> createViewAttribute(String attributeName) {
		if (attributeName.equals("onRefresh")) {
			return new ViewEventAttribute<PullToRefreshBase<T>>(this, attributeName) {
				@Override
				protected void registerToListener(PullToRefreshBase<T> view) {
					view.onRefresh = this;
				}
			};
		}
		return null;
	}
}
