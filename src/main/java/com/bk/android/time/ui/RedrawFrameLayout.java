/*
 * Frame layout built with a ShowPopupRunnable owner. It forces one delayed redraw after its first
 * draw and ignores exceptions raised while touch events are dispatched.
 */
package com.bk.android.time.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.FrameLayout;

class RedrawFrameLayout extends FrameLayout {
		final ShowPopupRunnable owner;

		RedrawFrameLayout(ShowPopupRunnable paramShowPopupRunnable,
				Context paramContext) {
			super(paramContext);
			this.owner = paramShowPopupRunnable;
		}

		/**
		 * Set on the first dispatchDraw, so the delayed invalidate is posted only once per
		 * instance.
		 */
		private boolean hasDrawn;

		@Override
		protected void dispatchDraw(Canvas paramCanvas) {
			super.dispatchDraw(paramCanvas);
			// Schedule one extra redraw after the first draw pass
			if (!this.hasDrawn) {
				this.hasDrawn = true;
				postInvalidateDelayed(500);
			}
		}
		@Override
		public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
			// Starts as true, so a dispatch that throws reports the event as handled.
			boolean b = true;
			// Exceptions thrown while dispatching touches are ignored
			try{
				b = super.dispatchTouchEvent(paramMotionEvent);
			}catch (Exception e) {
			}
			return b;
		}
	}
