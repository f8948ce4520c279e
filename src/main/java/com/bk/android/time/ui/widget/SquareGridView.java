/*
 * Grid that keeps every cell square. Any adapter given to it is wrapped in SquareAdapter, whose
 * getView sizes each cell to columnSize by columnSize. onMeasure derives columnSize from the
 * measured width, padding, horizontal spacing and selector padding. numColumns and
 * horizontalSpacing are mirrored from their setters because GridView does not hand them to
 * onMeasure here.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import com.bk.android.ui.widget.ListAdapterWrapper;

public class SquareGridView extends GridView {
	private SquareAdapter squareAdapter;
	private int columnSize;
	private int numColumns;
	private int horizontalSpacing;

	public SquareGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAdapter();
	}

	/**
	 * Installed at construction with no delegate, so squareAdapter already exists when setAdapter
	 * reads its delegate.
	 */
	private void initAdapter() {
		squareAdapter = new SquareAdapter(null);
		super.setAdapter(squareAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int contentSize = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		if (contentSize > 0) {
			final Rect selectorPadding = new Rect();
			if (getSelector() != null) {
				getSelector().getPadding(selectorPadding);
			}
			// Example: width 1000, padding 20 and 20, spacing 10, 4 columns and no selector
			// padding give (960 - 30) / 4 = 232, because integer division drops the .5.
			int finalColumnWidth = (contentSize - horizontalSpacing * (numColumns - 1) 
					- selectorPadding.left - selectorPadding.right) / numColumns;  
			columnSize = finalColumnWidth;
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		final ListAdapter oldAdapter = squareAdapter.getDelegate();
		squareAdapter.setDelegate(adapter);
		// The wrapper stays the grid's adapter; super.setAdapter runs again only when either
		// adapter is null or the class changes, otherwise only the delegate is swapped.
		if (oldAdapter == null || adapter == null || !oldAdapter.getClass().equals(adapter.getClass())) {
			super.setAdapter(squareAdapter);
		}
	}

	private class SquareAdapter extends ListAdapterWrapper {
		public SquareAdapter(ListAdapter delegate) {
			super(delegate);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			if (view != null) {

				AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
				int columnSize = SquareGridView.this.columnSize;
				if (lp == null) {
					view.setLayoutParams(new AbsListView.LayoutParams(columnSize, columnSize));
				} else {
					lp.width = columnSize;
					lp.height = columnSize;
				}
			}
			return view;
		}
	}

	@Override
	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		super.setHorizontalSpacing(horizontalSpacing);
	}

	@Override
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		super.setNumColumns(numColumns);
	}
}
