/*
 * Turns touch events into drag, pinch-zoom, rotate and tap on a Transformable target. handleTouch
 * first reads the target's position, scale and rotation. It then picks a gesture from the pointer
 * count and action, and on ACTION_MOVE writes the new values back. Fields carry gesture state
 * between events: the down point, the target position at down, the start length and angle of a
 * two-point gesture, and the rotating flag. reset clears that state on up, cancel, outside, or a
 * second pointer going down or up.
 */
package com.bk.android.time.ui.widget;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.bk.android.time.app.App;

/**
 * 图像缩放，旋转拖动帮助类
 */
public class GestureRotateHelper {
	private Transformable target;
	/**
	 * Distance between the two points when the gesture began. Null means there is no baseline yet,
	 * so the next move records one instead of transforming.
	 */
	private Float startLength;
	private double startAngle;
	private float startScale;
	private float startRotation;
	/**
	 * True while a one-finger rotate that began on the rotate handle is in progress.
	 */
	private boolean rotating;
	private boolean zoomEnabled;
	private boolean rotateEnabled;
	private int touchSlop;
	/**
	 * Divisor that turns a change in pinch distance into a change in scale.
	 */
	private int screenWidth;

	private PointF downPoint = new PointF();
	private PointF tapDownPoint = new PointF();
	/**
	 * Target position captured at down. Null means no one-finger gesture is active, so moves and
	 * ups are ignored.
	 */
	private Float downX;
	private Float downY;

	public GestureRotateHelper(Transformable target) {
		this.target = target;
		this.screenWidth = App.initCrashHandler().getResources().getDisplayMetrics().widthPixels;
		this.touchSlop = ViewConfiguration.get(App.initCrashHandler()).getScaledTouchSlop();
	}
	
	/**
	 * 设置是否支持旋转
	 */
	public void setRotateEnabled(boolean rotateEnabled){
		this.rotateEnabled=rotateEnabled;
	}

	/**
	 * 设置是否支持缩放
	 */
	public void setZoomEnabled(boolean zoomEnabled){
		this.zoomEnabled=zoomEnabled;
	}
	/**
	 * Returns the direction of (x, y) in degrees, based on atan(x / y). Adding 180 for negative y
	 * keeps opposite vectors apart. For example, (1, -1) gives -45 + 180 = 135. A y of 0 gives
	 * plus or minus 90 because x / y is infinite.
	 */
	private double angleOf(float x, float y) {
		double tan = Math.atan(x / y);
		double angle = tan / Math.PI * 180;
		if ((x < 0 && y < 0) || (x > 0 && y < 0)) {
			angle = angle + 180;
		}
		return angle;
	}

	/**
	 * 重置状态
	 */
	private void reset() {
		startLength = null;
		downX = null;
		downY = null;
		rotating = false;
		startLength = null;
		downX = null;
		downY = null;
		rotating = false;
	}

	/**
	 * True when (x, y) lies strictly inside the square of half-side r centred on pointXY; points
	 * on the edges do not count.
	 */
	private boolean hitTest(float[] pointXY, int r, float x, float y) {
		return (pointXY[0] - r < x) && (pointXY[0] + r > x) && (pointXY[1] - r < y) && (pointXY[1] + r > y);
	}

	/**
	 * 拖动或旋转一个图片
	 */
	public void handleTouch(MotionEvent ev) {
		// Only pointer 0 drives drag, tap and one-finger rotate. Pointer 1 is read only for the
		// two-finger gesture.
		PointF curPoint = new PointF(ev.getX(0), ev.getY(0));
		PointF secondPoint = null;

		float x = target.getX();
		float y = target.getY();
		float scale = target.getScale();
		float rotation = target.getRotation();

		if (ev.getPointerCount() == 1) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// The rotate handle is the target's origin rotated about its centre by 180 minus
				// its rotation. A press near it starts a rotate whose partner point is the touch
				// mirrored through the centre.
				if (rotateEnabled && hitTest(rotatePoint(target.getX(), target.getY(), -target.getRotation() + 180),
						target.getHitRadius(), curPoint.x, curPoint.y)) {
					float[] point = rotatePoint(curPoint.x, curPoint.y, 180);
					secondPoint = new PointF(point[0], point[1]);
					rotating = true;
				}

				downPoint.set(curPoint);
				tapDownPoint.set(curPoint);
				downX = x;
				downY = y;
			} else if (downX != null) {
				if (ev.getAction() == MotionEvent.ACTION_MOVE) {
					if (rotating) {
						float[] point = rotatePoint(curPoint.x, curPoint.y, 180);
						secondPoint = new PointF(point[0], point[1]);
					} else {
						// Drag sets the new position to the position at down plus the finger's
						// travel since downPoint. For example, a target at x 10, a down at 50 and
						// a finger now at 80 give 40.
						x = downX - downPoint.x + curPoint.x;
						y = downY - downPoint.y + curPoint.y;
					}
				} else if (ev.getAction() == MotionEvent.ACTION_UP) {
					float len = PointF.length(downX - x, downY - y);
					float[] point = rotatePoint(target.getX(), target.getY(), -target.getRotation());
					// A tap fires only when downX/downY are within touch slop of the current
					// position, the finger stayed within touch slop of where it went down, and
					// the up point hits the unrotated origin.
					if (len < touchSlop && PointF.length(curPoint.x - tapDownPoint.x, curPoint.y - tapDownPoint.y) < touchSlop
							&& hitTest(point, target.getHitRadius(), curPoint.x, curPoint.y)) {
						target.onTap();
					}
				}
			}
		} else {
			// Two-finger transform requires zoomEnabled. With zoom off, or with three or more
			// pointers, no partner point is set and nothing transforms.
			if (zoomEnabled&&ev.getPointerCount() == 2) {
				secondPoint = new PointF(ev.getX(1), ev.getY(1));
				if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
					reset();
				}
			}

		}

		if (secondPoint != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
			// handle rotate
			float deltaX = curPoint.x - secondPoint.x;
			float deltaY = curPoint.y - secondPoint.y;
			float len = PointF.length(deltaX, deltaY);
			// The first move of a two-point gesture only records the baseline. Later moves rotate
			// by the change in angle and scale by the change in distance.
			if (startLength == null) {
				startAngle = angleOf(deltaX, deltaY);
				startRotation = target.getRotation();
				startLength = len;
				startScale = scale;
			} else {
				double angle = angleOf(deltaX, deltaY);
				rotation = (float) (startRotation + startAngle - angle);
				// Scale changes by twice the distance change as a fraction of screen width. On a
				// 1080-pixel screen, spreading 270 pixels further from scale 1 gives 1 + 270 /
				// 1080 * 2 = 1.5, before clamping.
				scale = startScale + 1.0f * (len - startLength) / screenWidth * 2;

				// scale limit
				if (scale > target.getMaxScale()) {
					scale = target.getMaxScale();
				}
				if (scale < target.getMinScale()) {
					scale = target.getMinScale();
				}

				// keep center point of child
				x = x + ((target.getScale() - scale) * target.getWidth()) / 2;
				y = y + ((target.getScale() - scale) * target.getHeight()) / 2;
			}
		}

		// Lifting any pointer clears the gesture state, so the next down or move starts from a
		// fresh baseline.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL
				|| ev.getAction() == MotionEvent.ACTION_OUTSIDE || ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			reset();
		}

		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			target.setX(x);
			target.setY(y);
			// After a drag move on a draggable target, the baseline moves to the new position, so
			// the next move is measured from this one.
			if (secondPoint == null) {
				if (downX != null && target.isDraggable()) {
					downX = target.getX();
					downY = target.getY();
					downPoint.x = ev.getX();
					downPoint.y = ev.getY();
				}
			} else {
				target.setScale(scale);
				target.isDraggable();
				target.setRotation(rotation);
			}
		}
	}

	/**
	 * Rotates (x, y) by the given degrees about the target's scaled centre, which is getX plus
	 * half of width times scale. An angle of 180 mirrors a point through that centre.
	 */
	public float[] rotatePoint(float x, float y, float rotation) {
		Double deg = Math.toRadians(rotation);
		Float dx = deg.floatValue();

		float temp_a = target.getX() + target.getWidth() * target.getScale() / 2;
		float temp_b = target.getY() + target.getHeight() * target.getScale() / 2;

		float x_f = x;
		float y_f = y;
		x = (float) ((x_f - temp_a) * Math.cos(dx) + (y_f - temp_b) * Math.sin(dx) + temp_a);
		y = (float) (-(x_f - temp_a) * Math.sin(dx) + (y_f - temp_b) * Math.cos(dx) + temp_b);
		return new float[] { x, y };
	}

	/**
	 * 定义一个可进行手势操作的界面(比如控制手势的缩放,旋转,拖动等)
	 */
	public static interface Transformable {
		/**
		 * Position is the top-left corner and width and height are unscaled; the helper applies
		 * getScale itself.
		 */
		float getX();
		void setX(float x);

		float getY();
		void setY(float y);

		float getWidth();
		float getHeight();


		float getScale();
		void setScale(float scale);
		
		float getMinScale();
		float getMaxScale();


		float getRotation();
		void setRotation(float rotation);

		boolean isDraggable();
		/**
		 * Half-side of the square used for both the tap test and the rotate-handle test.
		 */
		int getHitRadius();

		void onTap();
	}

}
