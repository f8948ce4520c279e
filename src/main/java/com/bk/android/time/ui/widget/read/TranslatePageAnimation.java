/*
 * Slides the canvas for a page animation along one axis chosen by direction. Directions 1 to 4
 * move from off-page to zero offset, and 5 to 8 move from zero to off-page. layout computes the
 * start and end offsets from the origin and view size and sets the mode. drawFrame applies the
 * interpolated offset, and drawStatic applies the opposite offset.
 */
package com.bk.android.time.ui.widget.read;

import android.graphics.Canvas;

public class TranslatePageAnimation extends BaseAnimation {

	private float startX = 0f;
	private float startY = 0f;
	private float endX = 0f;
	private float endY = 0f;
	
	private float currentX;
	private float currentY;
	
	private int direction = 1;
	
	public TranslatePageAnimation(int direction) {
		// Offsets and mode are worked out in layout, because they need the view size.
		this.direction = direction;
	}
	
	@Override
	public void layout(int left, int top, int right, int bottom, int width,
			int height) {
		super.layout(left, top, right, bottom, width, height);
		// Direction 1 starts left of the page, 2 to the right, 5 ends to the left and 6 ends to
		// the right. For example, with originX 100 and viewWidth 400, direction 1 moves from -500
		// to 0. Any other direction gets no X motion.
		if(direction==1){
			this.startX = -(this.originX + viewWidth);
			this.endX = 0;
			setMode(1);
		} else if(direction==2){
			this.startX = this.originX + viewWidth;
			this.endX = 0;
			setMode(1);
        } else if(direction==5){
			this.startX = 0;
			this.endX = -(this.originX + viewWidth);
			setMode(2);
        } else if(direction==6){
			this.startX = 0;
			this.endX = this.originX + viewWidth;
			setMode(2);
        } else{
			this.startX = 0;
			this.endX = 0;
			setMode(1);
		}
		
		// Directions 3 and 4 enter from above and below, and 7 and 8 leave upward and downward,
		// each overriding the mode set above. For X directions this fallback re-sets the mode they
		// chose: 2 for 5 and 6, 1 otherwise.
		if(direction==3){
			this.startY = -(this.originY + viewHeight);
			this.endY = 0;
			setMode(1);
		} else if(direction==4){
			this.startY = this.originY + viewHeight;
			this.endY = 0;			
			setMode(1);
        } else if(direction==7){
			this.startY = 0;
			this.endY = -(this.originY + viewHeight);			
			setMode(2);
        } else if(direction==8){
			this.startY = 0;
			this.endY = this.originY + viewHeight;			
			setMode(2);
        } else{
			this.startY = 0;
			this.endY = 0;
			setMode((direction==5 || direction==6) ? 2 : 1);
		}
		
		setInterpolator(new EaseBounceInterpolator());
	}

	@Override
	public void drawFrame(Canvas canvas, float input, boolean fling) {
		currentX = startX;
		currentY = startY;
	
		if (startX != endX) {
			// In the direction-1 example, an input of 0.5 gives -250.
			currentX = startX + (endX - startX) * input;
		}
		if (startY != endY) {
			currentY = startY + (endY - startY) * input;
		}
		
		if(!(currentX == 0f && currentY == 0f)){
			canvas.translate(currentX, currentY);
		}
	}

	@Override
	public void drawStatic(Canvas canvas) {
		// Uses the offset from the last drawFrame, so this is a no-op until one has run.
		if(!(currentX == 0 && currentY == 0)){
			canvas.translate(-currentX, -currentY);
		}
	}
}
