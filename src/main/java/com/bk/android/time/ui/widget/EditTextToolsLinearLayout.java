/*
 * A LinearLayout that, while attached, hooks a KeyboardVisibilityListener built with this layout
 * onto the global-layout events of the view with id android.R.id.edit in its Activity's window.
 * Detaching removes that same listener, and setOnVisiableListener stores a callback in
 * visibilityListener.
 */
package com.bk.android.time.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public class EditTextToolsLinearLayout extends LinearLayout {
	OnVisibilityListener visibilityListener;
	int layoutOffset;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	View targetView;

	public EditTextToolsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The listener is built once and reused, so the instance removed on detach is the same one
		// that was added.
		if (layoutListener == null) {
			layoutListener = new KeyboardVisibilityListener(this);
		}
		if (getContext() instanceof Activity) {
			// Only an Activity context is searched; otherwise targetView keeps any earlier value,
			// and no listener is added while it is null.
			targetView = ((Activity)getContext()).getWindow().getDecorView().findViewById(android.R.id.edit);
		}
		if(targetView!=null){
			targetView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (layoutListener != null && targetView != null) {
			// Newer platforms use removeOnGlobalLayoutListener, while older ones have only the
			// earlier removeGlobalOnLayoutListener name.
			if (Build.VERSION.SDK_INT > 16) {
				// NEW way
				targetView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			} else {
				// OLD way
				targetView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			}
		}
	}

	public void setOnVisiableListener(OnVisibilityListener visibilityListener) {
		this.visibilityListener = visibilityListener;
	}

	public interface OnVisibilityListener {
		void onVisibilityChanged(boolean visible);
	}
}
