/*
 * Finger-painting view that records each touch stroke as a smoothed quadratic path and commits it
 * into an offscreen ARGB bitmap sized to the view at the first draw. A stroke starts on
 * ACTION_DOWN, grows on ACTION_MOVE and is drawn into the bitmap on ACTION_UP. While in progress,
 * the stroke is drawn over the bitmap in normal mode, or straight into the bitmap in eraser mode,
 * where the paint clears pixels under the path. Color, width and eraser mode all act on one shared
 * Paint, so a change also applies to the stroke in progress.
 */
package com.bk.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DrawingView extends View {
	private Bitmap mBitmap;
	private Paint mPaint;
	private Canvas mCanvas;
	private Path mPath;
	private Paint mBitmapPaint;

	public DrawingView(Context c) {
		super(c);
		initPaint();
	}

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private int color;

	private int strokeWidth;

	private boolean eraser;

	private float mX;

	private float mY;

	/**
	 * Minimum movement in pixels, on either axis, before a move adds a path segment.
	 */
	private static final float TOUCH_TOLERANCE = 1;

	/**
	 * Uses the exact size when one is given; otherwise it uses the suggested minimum width, capped
	 * at the spec size under AT_MOST and taken as is under UNSPECIFIED.
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = getSuggestedMinimumWidth();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Starting a stroke drops any uncommitted path and records the anchor point that moveStroke
	 * curves from.
	 */
	private void startStroke(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	/**
	 * Same rule as measureWidth, applied to the height.
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = getSuggestedMinimumHeight();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private void moveStroke(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Moves shorter than the tolerance on both axes are ignored and leave the anchor in place,
		// so small jitters add up until they cross it.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Curves to the midpoint between the anchor and the new point, with the anchor as the
			// control point; e.g. anchor (0,0) and new point (4,2) add a curve ending at (2,1).
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// Default stroke is 12 px in red; mPaint must already exist here.
		setPaintSize(12);
		setPaintColor(Color.RED);
		mPath = new Path();
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.requestFocus();
	}

	private void endStroke() {
		// Before the first onDraw the bitmap canvas does not exist, so nothing is committed and
		// the path keeps its segments.
		if (mCanvas != null) {
			// Extends the path from the last midpoint to the last accepted point before committing
			// it.
			mPath.lineTo(mX, mY);
			mCanvas.drawPath(mPath, mPaint);
			mPath.reset();
		}
	}

	public boolean isEraser() {
		return eraser;
	}

	public void clearCanvas() {
		if (mCanvas != null) {
			// CLEAR mode sets every bitmap pixel to transparent, whatever color is passed.
			mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mBitmap == null) {
			// The bitmap takes the view's size at the first draw and is kept afterwards, so later
			// size changes do not resize it.
			mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG
							| Paint.FILTER_BITMAP_FLAG));
		}

		// In eraser mode the live path is applied to the bitmap on each frame, so erasing shows at
		// once. In normal mode it is only drawn over the bitmap on screen until ACTION_UP commits
		// it.
		if (eraser) {
			mCanvas.drawPath(mPath, mPaint);
		}
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		if (!eraser) {
			canvas.drawPath(mPath, mPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops the parent from intercepting the rest of the gesture while drawing; this is
			// released again on ACTION_UP.
			getParent().requestDisallowInterceptTouchEvent(true);
			startStroke(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			moveStroke(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			endStroke();
			invalidate();
			break;
		}
		// Consumes every event, so the view keeps receiving the rest of the gesture.
		return true;
	}

	public void setEraser(boolean isEraser) {
		eraser = isEraser;
		if (eraser) {
			// With DST_IN, destination pixels are multiplied by the source alpha, here zero, so
			// drawing clears the bitmap under the path.
			mPaint.setAlpha(0x00);
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		} else {
			mPaint.setAlpha(0xff);
			mPaint.setXfermode(null);
		}
	}

	public void setPaintColor(int paintColor) {
		color = paintColor;
		mPaint.setColor(color);
	}

	public void setPaintSize(int paintSize) {
		strokeWidth = paintSize;
		mPaint.setStrokeWidth(strokeWidth);
	}
}
