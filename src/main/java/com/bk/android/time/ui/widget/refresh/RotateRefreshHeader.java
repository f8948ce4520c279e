/*
 * Rotates the header image through its image matrix while the user pulls, and spins it with a
 * repeating animation while refreshing. The pivot comes from the loading drawable's size, onPull
 * sets the matrix angle, onRefreshing starts the spin, and onReset stops the spin and clears the
 * matrix back to identity.
 */
package com.bk.android.time.ui.widget.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.bk.android.assistant.R;
import com.bk.android.ui.widget.pulltorefresh.PullToRefreshBase;

public class RotateRefreshHeader extends PullToRefreshHeader {
	private final Animation rotateAnimation;
	private final Matrix rotateMatrix;
	/**
	 * True rotates throughout the pull; false holds still for the first half and then turns up to
	 * 180 degrees.
	 */
	private final boolean halfRotation;

	private float pivotX, pivotY;

	public RotateRefreshHeader(Context context,
			PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection,
			TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		// The half-rotation attribute selects the pull rotation style and defaults to true when absent.
		halfRotation = attrs.getBoolean(R.styleable.PullToRefresh_ptrHalfRotation, true);

		// The MATRIX scale type is required, or setImageMatrix would have no effect on how the
		// image is drawn.
		headerImage.setScaleType(ImageView.ScaleType.MATRIX);
		rotateMatrix = new Matrix();
		headerImage.setImageMatrix(rotateMatrix);

		// Two full turns around the view's centre every 1200 ms, restarting forever, using the
		// interpolator inherited from the base class.
		rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(animationInterpolator);
		rotateAnimation.setDuration(1200);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}

	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// Pivot is the centre of the drawable's intrinsic size, for example 48x48 gives 24,24.
			// A null drawable keeps the previous pivot.
			pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
		}
	}

	@Override
	protected void onPullToRefresh() {
		// NO-OP
	}

	@Override
	protected void onPull(float scaleOfLayout) {
		float angle;
		// Half rotation: angle is 90 times the scale, unclamped, so 0.5 gives 45 and 2 gives 180.
		if (halfRotation) {
			angle = (90f * scaleOfLayout);
		} else {
			// Otherwise the angle is clamped to 0..180: scale 0.5 gives 0, 0.75 gives 90, and 1 or
			// more gives 180.
			angle = Math.max(0, Math.min(180f, (360f * scaleOfLayout - 180f)));
		}

		rotateMatrix.setRotate(angle, pivotX, pivotY);
		headerImage.setImageMatrix(rotateMatrix);
	}

	@Override
	protected void onRefreshing() {
		headerImage.startAnimation(rotateAnimation);
	}

	@Override
	protected void onReleaseToRefresh() {
		// NO-OP
	}

	@Override
	protected void onReset() {
		headerImage.clearAnimation();
		resetMatrix();
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.ic_ptr_rotate;
	}

	private void resetMatrix() {
		// Resetting to identity undoes any pull rotation left in the matrix.
		if (null != rotateMatrix) {
			rotateMatrix.reset();
			headerImage.setImageMatrix(rotateMatrix);
		}
	}

}
