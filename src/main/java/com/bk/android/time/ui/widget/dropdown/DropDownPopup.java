/*
 * Supplies the look of a BaseListPopup: a spinner background, a line divider and the
 * DropDownPopWin animation style, with null for the arrow and shadow drawables.
 */
package com.bk.android.time.ui.widget.dropdown;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.ui.widget.BaseListPopup;

public class DropDownPopup extends BaseListPopup {

	public DropDownPopup(View parent) {
		super(parent);
	}
	@Override
	public Drawable getArrowDrawable() {
		return null;
	}
	@Override
	public Drawable getBackgroundDrawable() {
		return getContext().getResources().getDrawable(R.drawable.spinner_bg);
	}
	@Override
	public int getAnimationStyle() {
		return R.style.DropDownPopWin;
	}

	@Override
	public Drawable getShadowDrawable() {
		return null;
	}

	@Override
	public Drawable getDividerDrawable() {
		return getContext().getResources().getDrawable(R.drawable.line);
	}
}
