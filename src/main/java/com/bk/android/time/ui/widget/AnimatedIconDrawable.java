/*
 * Draws three straight strokes whose ends slide along curved tracks, so one progress value morphs
 * the icon between shapes. The constructor builds twelve paths in coordinates laid out for density
 * 3 and rescales them to the device density. It then pairs the paths into tracks and groups the
 * tracks into three LineSegment objects. On draw, each segment looks up both of its ends at the
 * current progress into shared scratch arrays. If trimEnds is set, it pulls them inward by half
 * the stroke width, then draws one line with the shared paint.
 */
package com.bk.android.time.ui.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class AnimatedIconDrawable extends Drawable {
	private final Rect bounds;
	private final Paint strokePaint;
	/**
	 * Half the stroke width in pixels (density / 2); with trimEnds set, each drawn line is
	 * shortened by this at both ends.
	 */
	private final float halfStroke;
	private final boolean trimEnds;
	/**
	 * endRatio, startRatio, length, deltaX and deltaY are scratch values that updateEndpoints
	 * rewrites for whichever segment is being drawn; nothing in them carries over between
	 * segments.
	 */
	private float endRatio;
	private boolean mirrored;
	private float progress;
	private float startRatio;
	private float length;
	private float deltaX;
	private float deltaY;
	/**
	 * Scratch end points shared by all three segments; each drawSegment call overwrites them, so
	 * segments must be drawn one after another.
	 */
	private final float[] endPoint = new float[] { 0.0F, 0.0F };

	private final float[] startPoint = new float[] { 0.0F, 0.0F };
	private LineSegment firstSegment;
	private LineSegment secondSegment;
	private LineSegment thirdSegment;

	public AnimatedIconDrawable(Resources resources) {
		this(resources, false);
	}

	public AnimatedIconDrawable(Resources resources, boolean trimEnds) {
		this.trimEnds = trimEnds;
		float f = resources.getDisplayMetrics().density;
		// The stroke is 1 dp wide, e.g. 3 px at density 3, which makes halfStroke 1.5 px.
		float f2 = 1.0F * f;
		this.halfStroke = (f2 / 2.0F);
		this.strokePaint = new Paint(129);
		// A round cap sticks out half the stroke width past each end point, which the trimming in
		// updateEndpoints offsets; butt caps end exactly at the points.
		this.strokePaint
				.setStrokeCap(trimEnds ? Paint.Cap.ROUND : Paint.Cap.BUTT);
		this.strokePaint.setColor(-16777216);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setStrokeWidth(f2);
		// The icon is a square of 23.5 dp, truncated: 70 px at density 3, the space the path
		// coordinates below are laid out in.
		int i = (int) (f * 23.5F);

		this.bounds = new Rect(0, 0, i, i);
		Path path1 = new Path();
		Path path2;
		Path path3;
		Path path4;
		Path path5;
		Path path6;
		Path path7;
		Path path8;
		Path path9;
		Path path10;
		Path path11;
		Path path12;
		// The paths are used in pairs as one track each: the first path covers progress 0 to 0.5
		// and the second 0.5 to 1.
		path1.moveTo(5.042F, 15.0F);
		path1.rCubicTo(8.125F, -16.317F, 39.753F, -27.851F, 55.49F, -2.765F);
		path2 = new Path();
		path2.moveTo(60.531F, 17.235F);
		path2.rCubicTo(11.301F, 18.015F, -3.699F, 46.083F, -23.725F, 43.456F);
		// At density 2 the factor is 2/3, so the point (60.531, 17.235) becomes about (40.35,
		// 11.49).
		scalePath(path1, f);
		scalePath(path2, f);
		path3 = new Path();
		path3.moveTo(64.959F, 15.0F);
		path3.rCubicTo(4.457F, 16.75F, 1.512F, 37.982F, -22.557F,
				42.699F);
		path4 = new Path();
		path4.moveTo(42.402F, 62.699F);
		path4.cubicTo(18.333F, 67.418F, 8.807F, 45.646F, 8.807F,
				32.823F);
		scalePath(path3, f);
		scalePath(path4, f);
		path5 = new Path();
		path5.moveTo(5.042F, 35.0F);
		path5.cubicTo(5.042F, 20.333F, 18.625F, 6.791F, 35.0F, 6.791F);
		path6 = new Path();
		path6.moveTo(35.0F, 6.791F);
		path6.rCubicTo(16.083F, 0.0F, 26.853F, 16.702F, 26.853F,
				28.209F);
		scalePath(path5, f);
		scalePath(path6, f);
		path7 = new Path();
		path7.moveTo(64.959F, 35.0F);
		path7.rCubicTo(0.0F, 10.926F, -8.709F, 26.416F, -29.958F,
				26.416F);
		path8 = new Path();
		path8.moveTo(35.0F, 61.416F);
		path8.rCubicTo(-7.5F, 0.0F, -23.946F, -8.211F, -23.946F,
				-26.416F);
		scalePath(path7, f);
		scalePath(path8, f);
		path9 = new Path();
		path9.moveTo(5.042F, 55.0F);
		path9.cubicTo(2.5F, 43.312F, 0.013F, 26.546F, 9.475F, 17.346F);
		path10 = new Path();
		path10.moveTo(9.475F, 17.346F);
		path10.rCubicTo(9.462F, -9.2F, 24.188F, -10.353F, 27.326F,
				-8.245F);
		scalePath(path9, f);
		scalePath(path10, f);
		path11 = new Path();
		path11.moveTo(64.959F, 55.0F);
		path11.rCubicTo(-7.021F, 10.08F, -20.584F, 19.699F,
				-37.361F, 12.74F);
		path12 = new Path();
		path12.moveTo(27.598F, 62.699F);
		path12.rCubicTo(-15.723F, -6.521F, -18.8F, -23.543F,
				-18.8F, -25.642F);
		scalePath(path11, f);
		scalePath(path12, f);
		// For each stroke, the first track gives where the line starts and the second where it
		// ends.
		firstSegment = new LineSegment(new MeasuredPaths(path1,
				path2), new MeasuredPaths(path3, path4));
		secondSegment = new LineSegment(new MeasuredPaths(path5,
				path6), new MeasuredPaths(path7, path8));
		thirdSegment = new LineSegment(new MeasuredPaths(path9,
				path10), new MeasuredPaths(path11, path12));
	}

	/**
	 * Scales about the origin by density / 3, so density 3 is left as is and density 1.5 halves
	 * every coordinate.
	 */
	private static void scalePath(Path path, float density) {
		if (density != 3.0F) {
			Matrix matrix = new Matrix();
			matrix.setScale(density / 3.0F, density / 3.0F, 0.0F,
					0.0F);
			path.transform(matrix);
		}
	}

	/**
	 * 0 to 1: where along their paths the line ends are drawn.
	 */
	public void setProgress(float progress) {
		// Not clamped: PathMeasure pins distances to the path, so values below 0 hold the ends at
		// the start of the first path and values above 1 at the end of the second.
		this.progress = progress;
		invalidateSelf();
	}

	public void setColor(int color) {
		this.strokePaint.setColor(color);
		invalidateSelf();
	}

	public void draw(Canvas canvas) {
		if (mirrored) {
			canvas.save();
			canvas.scale(1.0F, -1.0F, getIntrinsicWidth() / 2,
					getIntrinsicHeight() / 2);
		}
		this.firstSegment.drawSegment(canvas);
		this.secondSegment.drawSegment(canvas);
		this.thirdSegment.drawSegment(canvas);
		if (mirrored) {
			canvas.restore();
		}
	}

	public int getIntrinsicHeight() {
		return this.bounds.height();
	}

	public int getIntrinsicWidth() {
		return this.bounds.width();
	}

	public int getOpacity() {
		return -3;
	}

	public void setAlpha(int alpha) {
		this.strokePaint.setAlpha(alpha);
		invalidateSelf();
	}

	public void setColorFilter(ColorFilter colorFilter) {
		this.strokePaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	/**
	 * Joins two paths into one track traversed in equal halves of the fraction, whatever the two
	 * lengths are.
	 */
	private static class MeasuredPaths {
		private final PathMeasure firstMeasure;
		private final PathMeasure secondMeasure;
		private final float firstLength;
		private final float secondLength;

		private MeasuredPaths(Path firstPath, Path secondPath) {
			this.firstMeasure = new PathMeasure(firstPath, false);
			this.secondMeasure = new PathMeasure(secondPath, false);
			this.firstLength = firstMeasure.getLength();
			this.secondLength = secondMeasure.getLength();
		}

		/**
		 * For example, fraction 0.75 lands halfway along the second path, and exactly 0.5 lands at
		 * the end of the first; no tangent is requested.
		 */
		private void getPosition(float fraction, float[] position) {
			if (fraction <= 0.5F)
				firstMeasure.getPosTan(fraction * 2.0F * firstLength,
						position, null);
			else
				secondMeasure.getPosTan((fraction - 0.5F) * 2.0F
						* secondLength, position, null);
		}
	}

	private class LineSegment {
		private final AnimatedIconDrawable.MeasuredPaths startMeasure;
		private final AnimatedIconDrawable.MeasuredPaths endMeasure;

		private LineSegment(
				AnimatedIconDrawable.MeasuredPaths startMeasure,
				AnimatedIconDrawable.MeasuredPaths endMeasure) {
			this.startMeasure = startMeasure;
			this.endMeasure = endMeasure;
		}

		/**
		 * Pulls both ends toward each other by halfStroke along the line. For start (0,0), end
		 * (10,0) and halfStroke 1.5: length 10, startRatio 0.85, endRatio 0.15, giving start
		 * (1.5,0) and end (8.5,0).
		 */
		private void updateEndpoints() {
			AnimatedIconDrawable.this.deltaX = (AnimatedIconDrawable.this.endPoint[0] - AnimatedIconDrawable.this.startPoint[0]);
			AnimatedIconDrawable.this.deltaY = (AnimatedIconDrawable.this.endPoint[1] - AnimatedIconDrawable.this.startPoint[1]);
			AnimatedIconDrawable.this.length = ((float) Math
					.sqrt(AnimatedIconDrawable.this.deltaX
							* AnimatedIconDrawable.this.deltaX
							+ AnimatedIconDrawable.this.deltaY
							* AnimatedIconDrawable.this.deltaY));
			AnimatedIconDrawable.this.startRatio = ((AnimatedIconDrawable.this.length - AnimatedIconDrawable.this.halfStroke) / AnimatedIconDrawable.this.length);
			AnimatedIconDrawable.this.endRatio = (AnimatedIconDrawable.this.halfStroke / AnimatedIconDrawable.this.length);
			// The start is rebuilt from the end point, so the end must still hold its untrimmed
			// value here; moving the end first would misplace the start.
			AnimatedIconDrawable.this.startPoint[0] = (AnimatedIconDrawable.this.endPoint[0] - AnimatedIconDrawable.this.deltaX
					* AnimatedIconDrawable.this.startRatio);
			AnimatedIconDrawable.this.startPoint[1] = (AnimatedIconDrawable.this.endPoint[1] - AnimatedIconDrawable.this.deltaY
					* AnimatedIconDrawable.this.startRatio);
			AnimatedIconDrawable.this.endPoint[0] = (AnimatedIconDrawable.this.endPoint[0] - AnimatedIconDrawable.this.deltaX
					* AnimatedIconDrawable.this.endRatio);
			AnimatedIconDrawable.this.endPoint[1] = (AnimatedIconDrawable.this.endPoint[1] - AnimatedIconDrawable.this.deltaY
					* AnimatedIconDrawable.this.endRatio);
		}

		private void drawSegment(Canvas canvas) {
			this.startMeasure.getPosition(AnimatedIconDrawable.this.progress,
					AnimatedIconDrawable.this.startPoint);
			this.endMeasure.getPosition(AnimatedIconDrawable.this.progress,
					AnimatedIconDrawable.this.endPoint);
			// Trimming happens after both lookups because it needs both ends.
			if (AnimatedIconDrawable.this.trimEnds)
				updateEndpoints();
			canvas.drawLine(AnimatedIconDrawable.this.startPoint[0],
					AnimatedIconDrawable.this.startPoint[1],
					AnimatedIconDrawable.this.endPoint[0],
					AnimatedIconDrawable.this.endPoint[1],
					AnimatedIconDrawable.this.strokePaint);
		}
	}
}
