package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * AsyncImageView that can show its image in a circle, optionally ringed in a profile colour.
 */
public class QuickImageView extends AsyncImageView {
	private boolean circle;
	private int profileColor;
	private final Path clipPath = new Path();
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public QuickImageView(Context context) {
		super(context);
	}

	public QuickImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCircle(boolean circle) {
		this.circle = circle;
		invalidate();
	}

	/** 圆形头像外圈的颜色，0为无 */
	public void setProfileColor(int color) {
		this.profileColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!circle) {
			super.onDraw(canvas);
			return;
		}
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		clipPath.reset();
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		if (profileColor != 0) {
			float stroke = 2 * getResources().getDisplayMetrics().density;
			ringPaint.setStyle(Paint.Style.STROKE);
			ringPaint.setStrokeWidth(stroke);
			ringPaint.setColor(profileColor);
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - stroke / 2, ringPaint);
		}
	}
}
