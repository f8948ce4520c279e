/*
 * Linear layout that tracks whether the soft keyboard is showing. Once attached, it registers a
 * KeyboardLayoutListener on the activity's content view, and each layout pass posts a
 * KeyboardCheckTask that updates keyboardVisible and hides this layout whenever that state
 * changes. Making the layout visible while the keyboard is up hides the keyboard instead, with
 * suppressHideKeyboard set so the resulting change leaves the layout shown.
 */
package com.bk.android.time.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

public class SoftInputLayout extends LinearLayout {
	boolean keyboardVisible;
	boolean suppressHideKeyboard;
	/**
	 * Content height from the first keyboard check, used as the keyboard-hidden reference; 0 means
	 * not yet measured.
	 */
	int baseHeight;
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
	private InputMethodManager inputMethodManager;
	View decorView;
	private ViewGroup contentView;
	/**
	 * Uses the height of the first child of the content view's first child, which is cast to
	 * ViewGroup; if that is absent, it falls back to the content view's height, or the decor
	 * view's when no content view exists.
	 */
	public int getContentHeight() {
		int height;
		if (contentView == null){
			height = decorView.getHeight();
		}else{
			if (contentView.getChildCount()>0){
				View child = contentView.getChildAt(0);
				if (child != null && ((ViewGroup)child).getChildCount()>0){
					child = ((ViewGroup)child).getChildAt(0);
					if (child != null){
						height = child.getHeight();
						return height;
					}
				}
			}
			height = contentView.getHeight();
		}
		return height;
	}
	public SoftInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getContext() instanceof Activity){
			decorView = ((Activity) getContext()).getWindow().getDecorView();
			contentView = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (contentView != null) {
			if (globalLayoutListener == null) {
				globalLayoutListener = new KeyboardLayoutListener(this);
			}
			contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (globalLayoutListener != null) {
			if (Build.VERSION.SDK_INT >= 17) {
				contentView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
			} else {
				contentView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
			}
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Hides the keyboard and sets suppressHideKeyboard so that KeyboardCheckTask, seeing the
		// keyboard go away, does not set this layout to GONE.
		if (visibility == View.VISIBLE && keyboardVisible) {
			suppressHideKeyboard = true;
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

}
