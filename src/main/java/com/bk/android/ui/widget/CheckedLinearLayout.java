/*
 * A LinearLayout that acts as a Checkable. Setting its checked flag pushes the same value to each
 * direct child that is Checkable, then refreshes drawable state so backgrounds can show
 * state_checked. It also reports the flag in accessibility events that no child populated.
 */
package com.bk.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckedLinearLayout extends LinearLayout implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean checked;

	public CheckedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckedLinearLayout(Context context) {
		super(context);
	}

	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		// The checked flag is written into the event only when the super call reports that it did
		// not populate it.
		final boolean populated = super.dispatchPopulateAccessibilityEvent(event);
		if (!populated) {
			event.setChecked(checked);
		}
		return populated;
	}

	public boolean isChecked() {
		return checked;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so the checked state can be merged into the array without
		// growing it.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked())
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		return drawableState;
	}

	public void setChecked(boolean check) {
		// Setting the current value again does nothing, so children are not touched and drawable
		// state is not refreshed. Only children one level deep are updated.
		if (this.checked != check) {
			this.checked = check;
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				if (child instanceof Checkable) {
					((Checkable) child).setChecked(check);
				}
			}
			refreshDrawableState();
		}
	}

	public void toggle() {
		setChecked(!checked);
	}
}
