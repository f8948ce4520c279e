/*
 * Scales the canvas about the view's center for a page animation. Direction 1 grows from 0 to 1
 * and any other value shrinks from 1 to 0. layout fixes the center and an EaseBounceInterpolator.
 * drawFrame applies the interpolated scale, and drawStatic applies its inverse to undo it.
 */
package com.bk.android.time.ui.widget.read;

import android.graphics.Canvas;

public class ScalePageAnimation extends BaseAnimation {

	private float scaleX;
	private float startScaleX;
	private float endScaleX;
	
	private float scaleY;
	private float startScaleY;
	private float endScaleY;
	
	private int centerX;
	private int centerY;
	
	public ScalePageAnimation(int direction){
		setMode(direction);
		if(direction==1){
			this.startScaleX = 0;
			this.endScaleX = 1;
			this.startScaleY = 0;
			this.endScaleY = 1;
		} else{
			this.startScaleX = 1;
			this.endScaleX = 0;
			this.startScaleY = 1;
			this.endScaleY = 0;
		}
	}
	
	@Override
	public void layout(int left, int top, int right, int bottom, int width,
			int height) {
		super.layout(left, top, right, bottom, width, height);
		// After layout each end scale is the opposite of its start scale, as set by the direction.
		this.endScaleX = 1f - startScaleX;
		this.endScaleY = 1f - startScaleY;
		// For example, a 1080x1920 view scales about (540,960).
		centerX = viewWidth>>1;
		centerY = viewHeight>>1;
		setInterpolator(new EaseBounceInterpolator());
	}

	@Override
	public void drawFrame(Canvas canvas, float input, boolean fling) {
		// With direction 1 and an input of 0.5, both axes scale to 0.5.
		scaleX = scaleY = 1.0f;
		if (startScaleX != 1 || endScaleX != 1) {
			scaleX = startScaleX + (endScaleX - startScaleX) * input;
		}
		if (startScaleY != 1 || endScaleY != 1) {
			scaleY = startScaleY + (endScaleY - startScaleY) * input;
		}

		// A zero scale is replaced by a tiny positive value, so drawStatic's 1/scale stays finite.
		if (scaleX == 0) {
			scaleX = 0.00000001f;
		}
		if (scaleY == 0) {
			scaleY = 0.00000001f;
		}
		
		if(!(scaleX == 1f && scaleY == 1f)){
			canvas.translate(centerX, centerY);
			canvas.scale(scaleX, scaleY);
			canvas.translate(-centerX, -centerY);
		}
	}

	@Override
	public void drawStatic(Canvas canvas) {
		// Divides by the scale from the last drawFrame, which is never zero because of the clamp
		// there.
		if(!(scaleX == 1f && scaleY == 1f)){
			canvas.translate(centerX, centerY);
			canvas.scale(1/scaleX, 1/scaleY);
			canvas.translate(-centerX, -centerY);
		}
	}
}
