/*
 * Base class for timed alpha-fade decorations. layout stores the geometry and marks the animation
 * pending, onStart starts the clock, and each draw call turns the elapsed time into interpolated
 * progress and hands it to drawFrame. draw and drawAbove must be called as a pair for each frame:
 * draw may open an alpha layer on the canvas, and drawAbove paints the static content inside that
 * layer and then restores it. Progress runs from 0 to 1 over duration, repeats according to
 * loopCount, and stops when onStop runs.
 */
package com.bk.android.time.ui.widget.read;

import android.graphics.Canvas;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class BaseAnimation implements Decoration {
	
	protected int viewWidth;
	protected int viewHeight;
	protected int originX;
	protected int originY;
	protected int innerX;
	protected int innerY;

	protected boolean running;
	protected boolean pending;
	
	protected long duration = 2000;
	protected long startDelay = 0;
	protected int loopCount = 0;
	protected int loopIndex = 0;
	private long startTime;
	protected long frameStartTime = -1;
	
	private Float progress;
	private Interpolator interpolator = new LinearInterpolator();
	private Integer saveCount;
	
	protected float startAlpha = 0f;
	protected float endAlpha = 1f;

	protected int mode = 1;
	
	private void drawAnimated(long currentTime, Canvas canvas, boolean withClip) {
		// -1 means the current pass has not started yet. The first drawn frame records its start
		// time, and a finished loop resets the value so the next pass starts over.
		if (frameStartTime == -1) {
			frameStartTime = currentTime;
		}

		boolean finished = false;
		float progress;
		if (duration != 0) {
			// Example: a duration of 2000 with 500 ms elapsed gives 0.25. A zero duration jumps
			// straight to 1.
			progress = (currentTime - frameStartTime) / (float) duration;
		} else {
			progress = currentTime < frameStartTime ? 0f : 1f;
		}
		if (progress >= 1) {
			finished = true;
		}
		progress = Math.max(Math.min(progress, 1), 0);
		if (progress >= 0 && progress <= 1) {
			this.progress = interpolator.getInterpolation(progress);
			if (!isSkipped()) {
				int alpha = (int) ((startAlpha + this.progress * (endAlpha - startAlpha)) * 255);
				int layerHeight = viewHeight;
				int layerWidth = viewWidth;
				int startX = -originX;
				int startY = -originY;
				float scale = 1f;
				// Mirrored content gets a square layer as wide as the longer side, shifted so the
				// shorter side is centred, then scaled by 1.41. For a 300x500 view the layer is
				// 500 wide with startX = -originX - 100, which becomes about 705 wide after
				// scaling.
				if (isMirrored()) {
					scale = 1.41f;
					if (viewWidth < viewHeight){
						layerWidth = viewHeight;
						startX = -originX - (viewHeight - viewWidth) / 2;
						startY = -originY;
					} else {
						layerHeight = viewWidth;
						startX = -originX;
						startY = -originY - (viewWidth - viewHeight) / 2;
					}
				}
				if (scale != 1f) {
					startX *= scale;
					startY *= scale;
					layerWidth *= scale;
					layerHeight *= scale;
				}
				// The 1.5 boost makes a fade reach full opacity early. In mode 1, eased progress
				// 0.4 gives (int)(0.4*255)=102 and then 153, so a layer is opened. From progress
				// of about 0.67 the alpha reaches 255 and no layer is opened.
				alpha = (int) (alpha * 1.5f);
				// 6 = alpha layer + clip, 4 = alpha layer only
				if (alpha < 255)
				saveCount = canvas.saveLayerAlpha(startX, startY, layerWidth,
						layerHeight, alpha,
						withClip ? 6 : 4);
			}
			drawFrame(canvas, this.progress, withClip);
		}
		if (finished) {
			// loopCount 0 stops after one pass. loopCount 2 restarts twice (loopIndex becomes 1,
			// then 2), giving three passes. A negative loopCount never advances loopIndex, so the
			// animation repeats until onStop.
			if (loopCount == loopIndex) {
				if (running) {
					onStop();
				}
			} else {
				if (loopCount > 0) {
					loopIndex++;
				}
				frameStartTime = -1;
			}
		}
	}
	
	public abstract void drawStatic(Canvas canvas);

	public abstract void drawFrame(Canvas canvas, float progress, boolean withClip);

	@Override
	public void onStart() {
		// Ignored until layout has set pending, so calling onStart before layout does not start
		// the clock.
		if (pending) {
			frameStartTime = -1;
			startTime = System.currentTimeMillis();
			running = true;
		}
	}
	
	public void setDuration(float duration) {
		// Converts seconds to milliseconds, so 1.5 becomes 1500.
		this.duration = (long) (duration * 1000);
	}
	
	public void setMode(int mode){
		this.mode = mode;
		if(mode == 1){
			startAlpha = 0f;
			endAlpha = 1f;
		} else {
			startAlpha = 1f;
			endAlpha = 0f;
		}
	}

	@Override
	public void layout(int viewWidth, int viewHeight, int originX, int originY, int innerX, int innerY) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.originX = originX;
		this.originY = originY;
		this.innerX = innerX;
		this.innerY = innerY;
		pending = true;
	}
	
	@Override
	public final void drawAbove(Canvas canvas) {
		// progress is non-null only when draw ran drawAnimated in the same frame, so calling this
		// method on its own draws nothing.
		if (progress != null) {
			drawStatic(canvas);
			if (saveCount != null) {
				canvas.restoreToCount(saveCount);
				saveCount = null;
			}
			progress = null;
		}
	}

	@Override
	public final void draw(Canvas canvas, boolean withClip) {
		if (isAnimating()) {
			progress = null;
			saveCount = null;
			drawAnimated(System.currentTimeMillis(), canvas, withClip);
		}
	}
	
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}
	
	@Override
	public void onStop() {
		running = false;
		pending = false;
	}

	public void setStartDelay(float delay) {
		startDelay = (long) (delay * 1000);
	}
	
	protected boolean isSkipped() {
		return false;
	}
	
	protected boolean isMirrored() {
		return false;
	}
	
	@Override
	public boolean isVisible() {
		if (isAnimating()) {
			// Stays hidden until onStart has run and startDelay ms have passed since then. Pending
			// but not yet started counts as invisible.
			return running ? System.currentTimeMillis() - startTime >= startDelay
					: false;
		} else {
			return true;
		}
	}
	
	@Override
	public boolean isAnimating() {
		return running || pending;
	}
	
}
