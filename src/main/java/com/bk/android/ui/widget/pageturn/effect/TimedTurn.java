/*
 * Turns pages automatically on a timer. Each frame reveals the new page from the top down to a
 * horizontal line at position, keeps the old page below that line, and draws a shadow band along
 * it. drawFrame adds wall-clock time to elapsed and maps it to position through computeProgress.
 * When a turn completes, it marks the page cleared and chains a new turn to the following page
 * until the host has none. The constructor leaves the turn finished, so startTurn must run first;
 * cancelTurn stops it.
 */
package com.bk.android.ui.widget.pageturn.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;

/**
 * Provides a facility that render page turn effects automatically based on a
 * timer.
 */
public class TimedTurn extends PageTurnView {

	private static final int DURATIONS[] = { 5000, 10000, 15000, 20000, 25000,
			30000, 35000, 40000, 45000, 50000, 55000, 60000 };

	private int elapsed = 0;
	private GradientDrawable shadowLeft;
	private GradientDrawable shadowRight;
	private Path clipPath;

	private float position;

	private long lastTime = 0;

	private Integer fromPage;

	private Integer toPage;

	private long duration;
	private boolean needRecalc = false;

	boolean finished = false;
	boolean paused = false;

	TimedTurn(Context context) {
		super(context);

		int shadowColors[] = { 0x00333333, 0x80333333 };
		shadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
		shadowLeft.setGradientType(GradientDrawable.RECTANGLE);

		shadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
		shadowRight.setGradientType(GradientDrawable.RECTANGLE);

		clipPath = new Path();
		finished = true;
	}

	private float computeProgress(int totalRange) {
		float nextProgress;
		if (elapsed == 0 || duration == 0) {
			nextProgress = 0;
		} else {
			if (needRecalc) {
				// After a duration change, elapsed is rescaled so the reveal continues from the
				// current line: position 400 of height 800 with duration 10000 gives elapsed 5000,
				// which is progress 0.5.
				elapsed = (int) (duration * (position / (float) totalRange));
				needRecalc = !needRecalc;
			}
			nextProgress = elapsed * 1f / duration;
			if (nextProgress > 1.0f)
				nextProgress = 1.0f;
		}
		return nextProgress;
	}

	private void setDuration(long duration) {
		if (duration != this.duration) {
			needRecalc = true;
		}
		this.duration = duration;
	}

	private void drawShadow(Canvas canvas, int index, boolean isRight, Host host) {
		final int contentWidth = host.getContentWidth();

		GradientDrawable shadow;
		int s0l, s0r;// shadow left & right x coord

		clipPath.reset();
		clipPath.moveTo(0, 0);
		clipPath.lineTo(0, position);
		clipPath.lineTo(contentWidth, position);
		clipPath.lineTo(contentWidth, 0);
		clipPath.close();

		// draw the shadow
		canvas.save();
		if (!isRight) {
			shadow = shadowLeft;
			s0l = -15;
			s0r = 1;
			// The clip rectangle covers the area from the top down to position. INTERSECT keeps
			// the new page above the line, and DIFFERENCE keeps the old page below it.
			canvas.clipPath(clipPath, Region.Op.INTERSECT);
		} else {
			shadow = shadowRight;
			s0l = -1;
			s0r = 30;
			canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
		}

		host.drawPageTo(canvas, index);

		// After the 90-degree rotation about (0, position), these bounds become a band spanning
		// the full width at the line. It reaches 30px below the line for the old page or 15px
		// above it for the new one, and each is cut by the clip.
		canvas.rotate(90, 0, position);
		shadow.setBounds(s0l, (int) (position - contentWidth - 2), s0r,
				(int) position + 2);
		shadow.draw(canvas);
		canvas.restore();
	}

	private void initDuration() {
		if (0 < DURATIONS.length) {
			// Only the first entry, 5000 ms, is taken.
			setDuration(DURATIONS[0]);
		}
	}

	@Override
	public void startTurn(int currentPageIndex, int nextPageIndex,
			boolean forward, Host host) {
		fromPage = currentPageIndex;
		toPage = nextPageIndex;
		finished = false;
		initDuration();
		elapsed = 0;
		position = 0.0f;
		lastTime = System.currentTimeMillis();
		host.setAnimating(false);
		host.invalidate();
	}

	@Override
	public void handleTouch(MotionEvent e, Host host) {
	}

	@Override
	public void onSizeChanged(Host host) {
	}

	@Override
	public boolean isIdle() {
		return finished;
	}

	@Override
	public boolean drawFrame(Canvas canvas, Host host) {
		if (finished)
			return false;
		// Draw the shadow for this period of time
		drawShadow(canvas, fromPage, true, host);
		drawShadow(canvas, toPage, false, host);
		// When paused, the frame is redrawn without moving position or elapsed.
		if (paused)
			return true;
		final int contentHeight = host.getContentHeight();
		final float nextPercent = computeProgress(contentHeight);
		position = contentHeight * nextPercent;
		if (elapsed >= duration) {
			host.setPageCleared(false);
			Integer nextPage = host.getNextPageIndex();
			if (nextPage == null) {
				finished = true;
				return false;
			} else {
				startTurn(host.getCurrentPageIndex(), nextPage, true, host);
			}
		} else {
			host.invalidate();
		}
		elapsed += System.currentTimeMillis() - lastTime;
		lastTime = System.currentTimeMillis();
		return true;
	}

	@Override
	public void cancelTurn(Host host) {
		if (!finished) {
			finished = true;
			host.setPageCleared(false);
			host.invalidate();
		}
	}

}
