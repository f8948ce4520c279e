/*
 * Keeps every adapter of this GridView behind one ProxyAdapter made at construction. It also
 * records the column count and horizontal spacing as they are set, so onMeasure can work out each
 * column's width. setAdapter swaps only the wrapped adapter and reattaches the proxy only in some
 * cases.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

public class FullGridView extends GridView {

	private ProxyAdapter gridAdapter;
	int columnWidth;
	private int numColumns;
	private int horizontalSpacing;

	public FullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAdapter();
	}

	private void initAdapter() {
		// The proxy starts with no wrapped adapter and is attached through super, which skips the
		// overridden setAdapter.
		gridAdapter = new ProxyAdapter(this, null);
		super.setAdapter(gridAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int availableWidth = getMeasuredWidth() - getPaddingLeft()
				- getPaddingRight();
		if (availableWidth > 0) {
			Rect selectorPadding = new Rect();
			if (getSelector() != null) {
				getSelector().getPadding(selectorPadding);
			}
			// Example: 300 px available, 3 columns, spacing 10 and no selector padding give (300 -
			// 20 - 0) / 3 = 93. numColumns starts at 0, so setNumColumns must have set a positive
			// count before a measure pass with width.
			columnWidth = (availableWidth
					- (horizontalSpacing * (numColumns - 1))
					- selectorPadding.left - selectorPadding.right)
					/ numColumns;
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old wrapped adapter is read before it is replaced so that its class can be compared
		// with the new one.
		final ListAdapter localAdapter = gridAdapter.getWrappedAdapter();
		gridAdapter.setWrappedAdapter(adapter);
		// only reattach the proxy when the wrapped adapter type changes
		if (localAdapter == null
				|| adapter == null
				|| localAdapter.getClass().equals(adapter.getClass()) == false) {
			super.setAdapter(gridAdapter);
		}
	}

	@Override
	public void setHorizontalSpacing(int horizontalSpacing) {
		// Cached locally because onMeasure needs the spacing for the column width.
		this.horizontalSpacing = horizontalSpacing;
		super.setHorizontalSpacing(horizontalSpacing);
	}

	@Override
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		super.setNumColumns(numColumns);
	}
}
