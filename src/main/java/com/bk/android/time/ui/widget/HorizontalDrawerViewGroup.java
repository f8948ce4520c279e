package com.bk.android.time.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * A page with a drawer that slides in from the left over it. drawerView is the page, contentView
 * the drawer's content; while the drawer is open, a touch on the page beside it closes it.
 */
public class HorizontalDrawerViewGroup extends FrameLayout {
	final View drawerView;
	final View contentView;
	private boolean open;

	public HorizontalDrawerViewGroup(Context context, View drawerView, View contentView, int contentWidth) {
		super(context);
		this.drawerView = drawerView;
		this.contentView = contentView;
		addView(drawerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentView, new LayoutParams(contentWidth, LayoutParams.MATCH_PARENT));
		contentView.setVisibility(View.INVISIBLE);
	}

	public boolean isOpen() {
		return open;
	}

	public void open() {
		if (!open) {
			open = true;
			contentView.setVisibility(View.VISIBLE);
			slide(-contentView.getLayoutParams().width, 0, new DrawerEnableListener(this));
		}
	}

	public void close() {
		if (open) {
			open = false;
			slide(0, -contentView.getLayoutParams().width, new DrawerHideListener(this));
		}
	}

	private void slide(float fromX, float toX, Animation.AnimationListener listener) {
		Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
		animation.setDuration(250);
		animation.setAnimationListener(listener);
		contentView.startAnimation(animation);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (open && ev.getX() > contentView.getRight()) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				close();
			}
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (open) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				close();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
