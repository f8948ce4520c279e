package com.bk.android.time.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 老电影效果层：逐帧移动的竖向划痕，画在画册页面之上
 */
public class MovieEffectView extends View {
	int frameIndex;
	int frameCount = 8;
	int offset;
	int offsetLimit = 10;
	private boolean white;
	private ValueAnimator animator;
	private Paint paint = new Paint();

	public MovieEffectView(Context context) {
		super(context);
		paint.setStrokeWidth(1);
	}

	public void restart() {
		if (animator != null) {
			animator.cancel();
		}
		frameIndex = 0;
		offset = 0;
		animator = ValueAnimator.ofInt(0, frameCount);
		animator.setDuration(800);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new MovieEffectUpdateListener(this));
		animator.start();
	}

	/** 宿主视图离开窗口时停下无限动画，否则它一直运行，并持有本视图和它的页面 */
	public void stop() {
		if (animator != null) {
			animator.cancel();
		}
	}

	/** 宿主视图回到窗口时，stop() 停下的动画重新开始 */
	public void resume() {
		if (animator != null && !animator.isStarted()) {
			animator.start();
		}
	}

	public void updateFrame() {
		frameIndex = (frameIndex + 1) % frameCount;
	}

	public void setWhite(boolean white) {
		this.white = white;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getMeasuredWidth();
		if (width <= 0) {
			return;
		}
		paint.setColor(white ? Color.argb(60, 255, 255, 255) : Color.argb(60, 0, 0, 0));
		int step = width / frameCount + 1;
		int x = (frameIndex * step + offset * offsetLimit) % width;
		canvas.drawLine(x, 0, x, getMeasuredHeight(), paint);
	}
}
