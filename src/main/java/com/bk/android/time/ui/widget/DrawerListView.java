/*
 * Drawer content list. dispatchDraw paints a light background, lets the list draw over it, then
 * paints a pink strip and an arrow icon centred at the top. The arrow's direction follows the open
 * flag that setOpen stores, and the same flag gates touches: while closed, every event is consumed
 * before it reaches the list. Each child added gets top padding equal to the arrow's height, so
 * its content starts below the handle. isTouchInHandleArea reports whether a point falls on that
 * handle band.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.time.R;
import com.bk.android.util.DensityUtil;

public class DrawerListView extends QuickSmoothListView implements DrawerContent {
	private Drawable openDrawable;
	private Drawable closedDrawable;
	private boolean open;
	
	private Paint paint;
	
	public DrawerListView(Context context, AttributeSet attr) {
		super(context, attr);
		openDrawable = getResources().getDrawable(R.drawable.arrows_up);
		closedDrawable = getResources().getDrawable(R.drawable.arrows_down);
		paint = new Paint();

		setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	public boolean isTouchInHandleArea(int action, int x, int y, boolean isShowing) {
		// The hit box extends extra pixels above the top edge. Inside it, a y within the arrow's
		// height plus twice extra counts as the handle; e.g. with 10dp = 20px and a 30px arrow, y
		// from -19 to 70 hits. Elsewhere inside the box the answer is isShowing, and outside it
		// the answer is false.
		int extra = DensityUtil.dp2px(10.0F);
		boolean ret = isShowing;
		if (x >= 0 && getWidth() >= x && -extra <= y && getHeight() >= y) {
			// Inside the view: the top handle area always counts as a hit
			if (openDrawable.getIntrinsicHeight() + extra * 2 >= y && y > -extra) {
				ret = true;
			}
		} else {
			ret = false;
		}
		return ret;
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		child.setPadding(getPaddingLeft(), openDrawable.getIntrinsicHeight(), getPaddingRight(), getPaddingBottom());
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The background is drawn before super so the list rows paint over it.
		paint.setColor(getResources().getColor(R.color.time_background_light));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		super.dispatchDraw(canvas);
		canvas.save();
		
		Drawable drawable = open ? openDrawable : closedDrawable;
		int left = getWidth()/2 - drawable.getIntrinsicWidth()/2;
		int right = left + drawable.getIntrinsicWidth();
		// The pink strip is 5dp tall and the arrow's top sits at its lower edge, so the icon is
		// drawn just below the strip.
		int top = DensityUtil.dp2px(5.0F);
		
		paint.setColor(getResources().getColor(R.color.time_pink));
		canvas.drawRect(0, 0, getWidth(), top, paint);
		drawable.setBounds(left, top, right, top + drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		canvas.restore();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Returning true consumes the event, so while closed the list neither scrolls nor receives
	    // clicks.
	    if (!open) {
	        return true;
	    }
	    return super.dispatchTouchEvent(ev);
	}

	@Override
	public View getView() {
		return this;
	}
	
	@Override
	public void setOpen(boolean open) {
		this.open = open;
	}
}
