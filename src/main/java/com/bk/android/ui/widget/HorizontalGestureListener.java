/*
 * Gesture callbacks for a HorizontalListView. Down and fling events go to the view's own handlers,
 * and scrolls add to its scrollOffset and request a layout. Taps and long presses are matched to
 * the child under the finger. The child at index i among the laid-out children is reported as
 * adapter position firstPosition + 1 + i, and its id is taken from the adapter at that same
 * position.
 */
package com.bk.android.ui.widget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
* 手势识别器;
*/
class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {
	final HorizontalListView owner;

	HorizontalGestureListener(HorizontalListView owner) {
		this.owner = owner;
	}

	/**
	 * Compares raw screen coordinates of the event with the child's on-screen bounds, so offsets
	 * between the view and the screen cancel out.
	 */
	private boolean isTouchInsideView(MotionEvent event, View child) {
		Rect rect = new Rect();
		int[] location = new int[2];
		child.getLocationOnScreen(location);

		int left = location[0];
		int right = left + child.getWidth();
		int top = location[1];
		int bottom = top + child.getHeight();

		rect.set(left, top, right, bottom);
		return rect.contains((int) event.getRawX(), (int) event.getRawY());
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return this.owner.handleDown(event);
	}

	@Override
	public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
		return this.owner.handleFling(downEvent, moveEvent, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent event) {
		int childCount = owner.getChildCount();
		for (int index = 0; index < childCount; index++) {
			View child = owner.getChildAt(index);
			if (isTouchInsideView(event, child)) {
				if (owner.onItemLongClickListener != null) {
					// e.g. firstPosition 4 and touched child index 2 report position 7.
					owner.onItemLongClickListener.onItemLongClick(owner, child, index + (owner.firstPosition + 1), owner.adapter
							.getItemId(index + (owner.firstPosition + 1)));
				}
				// Only the first child containing the touch is reported.
				break;
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
		synchronized (this.owner) {
			// distanceX is positive when the finger moves left, so the offset grows as the content
			// moves left; the cast drops the fraction of each step. The update takes the view's
			// lock, as HorizontalDataObserver does for dataChanged.
			this.owner.scrollOffset += (int) distanceX;
		}
		this.owner.requestLayout();
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		for (int index = 0; index < owner.getChildCount(); index++) {
			View child = owner.getChildAt(index);
			if (isTouchInsideView(event, child)) {
				if (owner.onItemClickListener != null) {
					owner.onItemClickListener.onItemClick(owner, child, owner.firstPosition + 1 + index, owner.adapter
							.getItemId(owner.firstPosition + 1 + index));
				}
				// The selected listener gets the same child, position and id as the click
				// listener.
				if (this.owner.onItemSelectedListener != null) {
					this.owner.onItemSelectedListener.onItemSelected(owner, child, owner.firstPosition + 1 + index, owner.adapter
							.getItemId(1 + (owner.firstPosition + index)));
				}
				break;
			}
		}
		// Returns true even when no child was hit.
		return true;
	}
}
