package com.bk.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
* 横向滚动的列表; 手势由 HorizontalGestureListener 处理, 数据变化由 HorizontalDataObserver 通知;
* firstPosition 是第一个可见子项左边那一项的位置 (开始为 -1), 第 i 个子项即位置 firstPosition + 1 + i;
*/
public class HorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter adapter;
	int firstPosition = -1;
	private int lastPosition = 0;
	/** 目标滚动位置, 下一次布局时生效 */
	int scrollOffset;
	private int currentX;
	private int maxX = Integer.MAX_VALUE;
	private int displayOffset;
	boolean dataChanged;
	OnItemClickListener onItemClickListener;
	OnItemLongClickListener onItemLongClickListener;
	OnItemSelectedListener onItemSelectedListener;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final HorizontalDataObserver dataObserver = new HorizontalDataObserver(this);
	private final LinkedList<View> recycled = new LinkedList<View>();

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new HorizontalGestureListener(this));
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	synchronized void reset() {
		firstPosition = -1;
		lastPosition = 0;
		displayOffset = 0;
		currentX = 0;
		scrollOffset = 0;
		maxX = Integer.MAX_VALUE;
		scroller.forceFinished(true);
		removeAllViewsInLayout();
		requestLayout();
	}

	boolean handleDown(MotionEvent event) {
		scroller.forceFinished(true);
		return true;
	}

	boolean handleFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
		synchronized (this) {
			scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev) || handled;
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			int oldX = currentX;
			reset();
			scrollOffset = oldX;
			dataChanged = false;
		}
		if (scroller.computeScrollOffset()) {
			scrollOffset = scroller.getCurrX();
		}
		if (scrollOffset <= 0) {
			scrollOffset = 0;
			scroller.forceFinished(true);
		}
		if (scrollOffset >= maxX) {
			scrollOffset = maxX;
			scroller.forceFinished(true);
		}
		int dx = currentX - scrollOffset;
		removeHidden(dx);
		fill(dx);
		if (getChildCount() > 0) {
			displayOffset += dx;
			int childLeft = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
				childLeft += width;
			}
		}
		currentX = scrollOffset;
		if (!scroller.isFinished()) {
			post(new LayoutRequester(this));
		}
	}

	private void removeHidden(int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			recycled.offer(child);
			removeViewInLayout(child);
			firstPosition++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycled.offer(child);
			removeViewInLayout(child);
			lastPosition--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void fill(int dx) {
		View last = getChildAt(getChildCount() - 1);
		int rightEdge = last != null ? last.getRight() : 0;
		while (rightEdge + dx < getWidth() && lastPosition < adapter.getCount()) {
			View child = addAndMeasure(adapter.getView(lastPosition, recycled.poll(), this), -1);
			rightEdge += child.getMeasuredWidth();
			if (lastPosition == adapter.getCount() - 1) {
				maxX = Math.max(0, currentX + rightEdge - getWidth());
			}
			lastPosition++;
		}
		View first = getChildAt(0);
		int leftEdge = first != null ? first.getLeft() : 0;
		while (leftEdge + dx > 0 && firstPosition >= 0) {
			View child = addAndMeasure(adapter.getView(firstPosition, recycled.poll(), this), 0);
			leftEdge -= child.getMeasuredWidth();
			displayOffset -= child.getMeasuredWidth();
			firstPosition--;
		}
	}

	private View addAndMeasure(View child, int index) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		return child;
	}
}
