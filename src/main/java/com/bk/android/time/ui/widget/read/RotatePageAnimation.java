/*
 * Rotates the canvas about the view's center for a page animation. Direction 1 turns from 0 to 360
 * degrees and any other value from 360 to 0. drawFrame applies the interpolated angle, and
 * drawStatic applies the opposite rotation about the same center, undoing it.
 */
package com.bk.android.time.ui.widget.read;

import android.graphics.Canvas;

public class RotatePageAnimation extends BaseAnimation {
	private float angle;
	private float startAngle;
	private float endAngle;
	private int centerX;
	private int centerY;
	
	public RotatePageAnimation(int direction) {
		setMode(direction);
		if(direction==1){
			this.startAngle = 0;
			this.endAngle = 360;
		} else{
			this.startAngle = 360;
			this.endAngle = 0;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void layout(int left, int top, int right, int bottom, int width,
			int height) {
		super.layout(left, top, right, bottom, width, height);
		// Half the view size, computed with a shift; for example, a width of 1080 gives 540.
		centerX = viewWidth>>1;
		centerY = viewHeight>>1;
	}
	@Override
	public void drawFrame(Canvas canvas, float input, boolean fling) {
		// Linear interpolation. With direction 1 an input of 0.25 gives 90 degrees. Zero is
		// skipped, so the canvas is left unchanged.
		angle = startAngle + (endAngle - startAngle) * input;
		if (angle != 0f) {
			canvas.translate(centerX, centerY);
			canvas.rotate(angle);
			canvas.translate(-centerX, -centerY);
		}
	}

	@Override
	public void drawStatic(Canvas canvas) {
		// Uses the angle from the last drawFrame, so this is a no-op until one has run.
		if (angle != 0f) {
			canvas.translate(centerX, centerY);
			canvas.rotate(-angle);
			canvas.translate(-centerX, -centerY);
		}
	}

	@Override
	protected boolean isMirrored() {
		return true;
	}
}
