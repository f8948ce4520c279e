package com.bk.android.ui.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

/**
 * Tab strip of a ViewPagerTabHost: an indicator under the current tab slides with the pager, and
 * tabs can be separated by dividers of a given width.
 */
public class SlideTabWidget extends TabWidget {
	private Drawable indicator;
	private int indicatorHeight;
	private int position;
	private float positionOffset;

	public SlideTabWidget(Context context) {
		super(context);
	}

	public SlideTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置滑动指示条的高度和图形 */
	public void setIndicator(int height, Drawable drawable) {
		indicatorHeight = height;
		indicator = drawable;
		invalidate();
	}

	/** 设置标签之间分隔线的宽度和图形 */
	public void setDividerStyle(int width, Drawable divider) {
		setDividerDrawable(divider != null ? new SizedDrawable(divider, width) : null);
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		this.positionOffset = positionOffset;
		invalidate();
	}

	@Override
	public void setCurrentTab(int index) {
		super.setCurrentTab(index);
		position = index;
		positionOffset = 0;
		invalidate();
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (indicator == null || position < 0 || position >= getTabCount()) {
			return;
		}
		View tab = getChildTabViewAt(position);
		int left = tab.getLeft();
		int right = tab.getRight();
		if (positionOffset > 0 && position + 1 < getTabCount()) {
			View next = getChildTabViewAt(position + 1);
			left += (int) ((next.getLeft() - left) * positionOffset);
			right += (int) ((next.getRight() - right) * positionOffset);
		}
		indicator.setBounds(left, getHeight() - indicatorHeight, right, getHeight());
		indicator.draw(canvas);
	}

	/** A drawable shown at a fixed width, for dividers given as plain colours. */
	private static class SizedDrawable extends Drawable {
		private final Drawable drawable;
		private final int width;

		SizedDrawable(Drawable drawable, int width) {
			this.drawable = drawable;
			this.width = width;
		}

		@Override
		public void draw(Canvas canvas) {
			drawable.setBounds(getBounds());
			drawable.draw(canvas);
		}

		@Override
		public int getIntrinsicWidth() {
			return width;
		}

		@Override
		public void setAlpha(int alpha) {
			drawable.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			drawable.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return drawable.getOpacity();
		}
	}
}
