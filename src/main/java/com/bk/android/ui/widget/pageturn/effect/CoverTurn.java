/*
 * Draws a slide-over page turn. On a forward turn the current page slides left off the next page
 * lying beneath it. On a backward turn the previous page slides in from the left over the current
 * one, and a thin gradient strip marks the moving edge. The base class supplies downPoint and
 * currentPoint, and the difference of their x values sets the offset.
 */
package com.bk.android.ui.widget.pageturn.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.widget.Scroller;

import com.bk.android.util.DimensionUtil;

public class CoverTurn extends BasePageTurn {

	private int shadowWidth = DimensionUtil.dpToPxInt(5.0F);
	private GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {0x15111111, 0x00111111});
	private Integer currentPage, nextPage;
	private Rect currentRect = new Rect(), nextRect = new Rect();

	CoverTurn(Context context) {
		super(context);
	}

	@Override
	protected void drawPage(Canvas canvas, boolean forward, boolean browsing,
			Host host) {
		// Example with width 1000: a 300px left drag gives rectX 300, so the current page shows at
		// 0..700, the next page at 700..1000, and the shadow starts at 700.
		int rectX = (int) (downPoint.x - currentPoint.x);

		if(browsing){
			currentRect.set(rectX, 0, contentWidth, contentHeight);
			nextRect.set(contentWidth - rectX, 0, contentWidth, contentHeight);
		}else{
			currentRect.set(-rectX, 0, contentWidth, contentHeight);
			nextRect.set(contentWidth + rectX, 0, contentWidth, contentHeight);
		}
		
		int clipCurrentSave = canvas.save();
		
		if(!browsing){
			canvas.translate(-(contentWidth + rectX), 0);
		}
		// The clip is set after the translate, so it is in the translated page's own coordinates.
		canvas.clipRect(nextRect);
		host.drawPageTo(canvas, nextPage);
		canvas.restoreToCount(clipCurrentSave);
		
		int savePoint = canvas.save();
		
		if(browsing){
			canvas.translate(-rectX, 0);
		}
		canvas.clipRect(currentRect);
		host.drawPageTo(canvas, currentPage);
		canvas.restoreToCount(savePoint);
		
		int shadowStart;
		if(browsing){
			shadowStart = contentWidth - rectX;
		}else{
			shadowStart = -rectX;
		}
		shadow.setBounds(shadowStart, 0, shadowStart + shadowWidth, contentHeight);
		shadow.draw(canvas);
		host.invalidate();
	}

	@Override
	protected void startScrollAnim(Scroller scroller, boolean browsing, boolean forward, Host host) {
		super.startScrollAnim(scroller, browsing, forward, host);
		if(forward) {
			if(!browsing) {
				// In these two cases the base animation would end with the shadow starting at x=0.
				// Moving the end point by shadowWidth leaves the strip just past the left edge.
				scroller.setFinalX(scroller.getFinalX() - shadowWidth);
			}
		} else {
			if(browsing) {
				scroller.setFinalX(scroller.getFinalX() - shadowWidth);
			}
		}
	}
	
	@Override
	protected void onDirectionChanged(boolean browsing) {
		
	}

	@Override
	protected void setPageIndexes(boolean browsing, int currentPage, int otherPage, float x, float y) {
		this.currentPage = currentPage;
		this.nextPage = otherPage;
	}

	@Override
	protected void clearPages(boolean browsing) {
		currentPage = null;
		nextPage = null;
	}
	
}
