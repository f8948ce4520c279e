/*
 * Slowly pans a centre-cropped image along its overflowing axis. On the first ready draw it
 * computes a pan bound, and each later draw shifts the canvas by the time elapsed, bouncing off
 * one bound and stopping once the offset comes back to zero. The view keeps a 5:3 width-to-height
 * ratio, and setting a new drawable restarts the pan. Until the image is ready, the drawable is
 * stretched to fill the view.
 */
package com.bk.android.time.ui.widget.binding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bk.android.util.DisplayUtil;

public class BHomeCoverImageView extends BAsyncImageView {
	/**
	 * Pan bounds: offsets move between maxOffset and -maxOffset on each axis, and an axis whose
	 * bound is zero does not move.
	 */
	private int maxOffsetX = 0;
	private int maxOffsetY = 0;
	private int offsetX = 0;
	private int offsetY = 0;

	private long lastFrameTime = 0;

	private boolean positioned;
	private boolean reversed;
	/**
	 * Set when the pan returns to zero after bouncing; from then on the image is drawn without
	 * translation.
	 */
	private boolean reachedEdge;

	public BHomeCoverImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefaultHeavyDraw(false);
		setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			if (!reachedEdge && isImageReady()) {
				if (!positioned) {
					int visibleWidth = getWidth();
					int visibleHeight = getHeight();
					int width = drawable.getIntrinsicWidth();
					int height = drawable.getIntrinsicHeight();
					// Compares the horizontal overflow, scaled to the image's height, with the
					// vertical overflow to pick the axis. Example: a 1000x1000 image in a 1000x600
					// view at top 0 gives 0 <= 400, so it pans vertically with nh = 1000 and
					// maxOffsetY = 0 - 200 = -200.
					if ((width - visibleWidth) * height / width <= height - visibleHeight) {// 上下滚动
						int nw = visibleWidth;
						int nh = height * nw / width;
						maxOffsetX = getLeft();
						maxOffsetY = getTop() - (nh - visibleHeight) / 2;
					} else {
						int nh = visibleHeight;
						int nw = width * nh / height;
						maxOffsetX = getLeft() - (nw - visibleWidth) / 2;
						maxOffsetY = getTop();
					}
					positioned = true;
					// Starting reversed at -maxOffset makes the first moves head toward maxOffset;
					// in the example, offsetY runs from 200 down to -200, then back up to 0.
					reversed = true;
					offsetX = -maxOffsetX;
					offsetY = -maxOffsetY;
					lastFrameTime = SystemClock.uptimeMillis();
				} else {
					long eclipsedTime = SystemClock.uptimeMillis() - lastFrameTime;
					// Both deltas are equal: the milliseconds since the last applied frame times
					// DisplayUtil.toPixels(0.01f), signed by the direction.
					int dx = (int) ((reversed ? -1 : 1) * eclipsedTime * DisplayUtil.toPixels(0.01f));
					int dy = (int) ((reversed ? -1 : 1) * eclipsedTime * DisplayUtil.toPixels(0.01f));
					// When the truncated step is zero the frame time is not advanced, so elapsed
					// time builds up until a move of at least one pixel results.
					if (dx != 0 || dy != 0) {
						if (maxOffsetX != 0) {
							offsetX += dx;
						}
						if (maxOffsetY != 0) {
							offsetY += dy;
						}
						// Moving forward past zero ends the pan; this runs before the bound checks
						// below.
						if (!reversed && offsetY > 0) {
							offsetY = 0;
							reachedEdge = true;
						}
						if (!reversed && offsetX > 0) {
							offsetX = 0;
							reachedEdge = true;
						}
						if (offsetX > -maxOffsetX) {
							offsetX = -maxOffsetX;
							reversed = true;// 反向
						}
						if (offsetX < maxOffsetX) {
							offsetX = maxOffsetX;
							reversed = false;// 反向
						}
						if (offsetY > -maxOffsetY) {
							offsetY = -maxOffsetY;
							reversed = true;// 反向
						}
						if (offsetY < maxOffsetY) {
							offsetY = maxOffsetY;
							reversed = false;// 反向
						}
						lastFrameTime = SystemClock.uptimeMillis();
					}
				}
				canvas.save();
				canvas.translate(offsetX, offsetY);
				super.onDraw(canvas);
				canvas.restore();
				// Requests another frame so the pan keeps running until reachedEdge is set.
				invalidate();
			} else {
				// Clearing positioned makes the bounds recompute the next time the pan starts.
				positioned = false;
				if (isImageReady()) {
					super.onDraw(canvas);
				} else {
					// Bounds are saved in a reused Rect and restored after the stretched draw, so
					// the drawable's own bounds are unchanged.
					drawable.copyBounds(originalBounds);
					drawable.setBounds(0, 0, getWidth(), getHeight());
					canvas.save();
					drawable.draw(canvas);
					canvas.restore();
					drawable.setBounds(originalBounds);
				}
			}
		}
	}

	private Rect originalBounds = new Rect();

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height is three fifths of width; for example, 1000 wide gives 600 high.
		setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * 3f / 5f));
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new drawable gets a fresh bound calculation and a pan that runs again.
		positioned = false;
		reachedEdge = false;
	}
}
