/*
 * Wraps a MotionEvent and maps its coordinates into page space with an optional transform. Index 0
 * is subtracted from X and index 1 from Y, and both results are divided by index 2. With a null
 * transform, raw coordinates pass through.
 */
package com.bk.android.time.ui.widget.read;

import android.view.MotionEvent;

public class TouchEventWrapper {
	
	private MotionEvent event;
	private float[] transform;
	
	public TouchEventWrapper(MotionEvent event, float[] transform) {
		this.event = event;
		this.transform = transform;
	}
	public int getPointerCount() {
		return event.getPointerCount();
	}

	public int getPointerId(int index) {
		return event.getPointerId(index);
	}

	public float getTouchX(int index) {
		float result = event.getX(index);
		// For example, a transform of {100, 50, 2} maps a raw X of 300 to 100.
		return transform != null ? (result - transform[0]) / transform[2]: result;
	}

	public int getActionIndex() {
		return event.getActionIndex();
	}

	public float getTouchY(int index) {
		float result = event.getY(index);
		return transform != null ? (result - transform[1]) / transform[2]: result;
	}

	public int getAction() {
		return event.getAction();
	}

	/**
	 * 获取原生对象</br>
	 * */
	public MotionEvent copyEvent() {
		// Returns a new MotionEvent copied from the wrapped one. PageView sets its action and
		// dispatches it.
		return MotionEvent.obtain(event);
	}

	/**
	 * Uses the event's default pointer, index 0, with the same transform.
	 */
	public float getCurrentX() {
		float result = event.getX();
		return transform != null ? (result - transform[0]) / transform[2]: result;
	}

	/**
	 * Compares equal to the wrapped MotionEvent itself, which lets PageView match a wrapper
	 * against the synthetic event it stored. Anything else falls back to identity.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof MotionEvent) {
			if (event.equals(o)) {
				return true;
			}
		}
		return super.equals(o);
	}

	public float getCurrentY() {
		float result = event.getY();
		return transform != null ? (result - transform[1]) / transform[2]: result;
	}
	
	
}
