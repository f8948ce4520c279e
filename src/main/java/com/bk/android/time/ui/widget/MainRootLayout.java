package com.bk.android.time.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bk.android.assistant.R;

/**
 * Shared root of activity and fragment pages. The views of its layout (title bar, loading and retry
 * panels) stay on top; content added after init goes beneath them and below the title bar. With
 * touch-back enabled, a swipe to the right from the left edge closes the activity.
 */
public class MainRootLayout extends FrameLayout {
	private View titleView;
	private boolean initialized;
	private boolean touchBackEnabled;
	private boolean touchBackClosing;
	private boolean touchEnabled = true;
	private boolean dragging;
	private float downX, downY;
	private final int touchSlop;
	private final int edgeSize;

	public MainRootLayout(Context context) {
		this(context, null);
	}

	public MainRootLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		edgeSize = (int) (24 * context.getResources().getDisplayMetrics().density);
	}

	/** 作为Activity根布局初始化 */
	public void init() {
		initLayout();
	}

	/** 记下布局自带的标题栏和加载层，之后加入的内容放在它们下面 */
	public void initLayout() {
		titleView = findViewById(R.id.base_head_title_lay);
		initialized = true;
	}

	/** 窗口背景使用根布局的背景 */
	public Drawable getWindowBGDrawable() {
		return getBackground();
	}

	public void setTouchBackEnabled(boolean enabled) {
		touchBackEnabled = enabled;
	}

	public boolean isTouchBackEnabled() {
		return touchBackEnabled;
	}

	public boolean isTouchBackClosing() {
		return touchBackClosing;
	}

	/** false时拦截所有触摸 */
	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (initialized && index < 0) {
			index = 0;
		}
		super.addView(child, index, params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children other than the title bar start below it while it is shown.
		int top = 0;
		if (titleView != null && titleView.getParent() == this
				&& titleView.getVisibility() != View.GONE
				&& titleView.getLayoutParams().height > 0) {
			top = titleView.getLayoutParams().height;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != titleView && child.getLayoutParams() instanceof MarginLayoutParams) {
				((MarginLayoutParams) child.getLayoutParams()).topMargin = top;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!touchEnabled) {
			return true;
		}
		if (touchBackEnabled) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				if (downX < edgeSize && dx > touchSlop
						&& dx > 2 * Math.abs(ev.getY() - downY)) {
					dragging = true;
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchEnabled) {
			return true;
		}
		if (dragging) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				dragging = false;
				if (ev.getX() - downX > getWidth() / 3 && getContext() instanceof Activity) {
					((Activity) getContext()).finish();
					touchBackClosing = true;
				}
			} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
				dragging = false;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
