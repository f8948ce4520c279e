package com.bk.android.ui.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bk.android.ui.widget.FlowHorizontalChildViewPager;

/**
 * 圆点页面指示器：每页一个圆点，当前位置的圆点随滚动移动
 */
public class CircleFlowIndicator extends View implements FlowHorizontalChildViewPager.ChildScrollListener {
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private FlowHorizontalChildViewPager viewPager;
	private int scrollX;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * getResources().getDisplayMetrics().density;
		inactivePaint.setColor(0x66000000);
		activePaint.setColor(0xffffffff);
	}

	public void setViewPager(FlowHorizontalChildViewPager viewPager) {
		this.viewPager = viewPager;
		invalidate();
	}

	@Override
	public void onChildScroll(int h, int v, int oldh, int oldv) {
		scrollX = h;
		invalidate();
	}

	@Override
	public void onChildSelected(int position) {
		if (viewPager != null && viewPager.getChildWidth() > 0) {
			scrollX = position * viewPager.getChildWidth();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = viewPager != null ? viewPager.getCount() : 0;
		int width = (int) (count * radius * 4 + getPaddingLeft() + getPaddingRight());
		int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom()) + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = viewPager != null ? viewPager.getCount() : 0;
		if (count <= 0) {
			return;
		}
		float spacing = radius * 4;
		float left = (getWidth() - count * spacing) / 2 + radius * 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, radius, inactivePaint);
		}
		int childWidth = viewPager.getChildWidth();
		float offset = childWidth > 0 ? scrollX * spacing / childWidth : 0;
		canvas.drawCircle(left + offset, cy, radius, activePaint);
	}
}
