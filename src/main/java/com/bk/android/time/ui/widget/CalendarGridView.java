/*
 * Shows a list of observable item models as square cells in a seven-column grid and reports taps
 * to a listener. Setting data, or any change in the collection, marks the items stale and requests
 * layout. onMeasure then rebuilds one CalendarItem per model, reusing recycled items, and sizes
 * the cells from the width. onLayout gives each item its top-left corner, and draw translates the
 * canvas there before drawing the cell. Each model keeps a weak link to its item, so model setters
 * post a redraw; taps are hit-tested against the point of the last ACTION_UP.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bk.android.util.DimensionUtil;

import gueei.binding.CollectionChangedEventArg;
import gueei.binding.CollectionObserver;
import gueei.binding.IObservableCollection;
import gueei.binding.collections.ArrayListObservable;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class CalendarGridView extends View implements View.OnClickListener,
		CollectionObserver {
	/**
	 * Read by getSelectedViewRect and set by taps or setSelection.
	 */
	private int selectedIndex;
	private int cellSize;
	/**
	 * verticalSpacing is used as the gap between columns and horizontalSpacing as the gap between
	 * rows.
	 */
	private int verticalSpacing;
	private int horizontalSpacing;

	/**
	 * The rebuild this flag requests is deferred to the next onMeasure.
	 */
	private boolean dataChanged;
	private LinkedList<CalendarItem> visibleItems = new LinkedList<CalendarItem>();
	/**
	 * Detached items that obtainItem hands out again instead of allocating.
	 */
	private LinkedList<CalendarItem> recycledItems = new LinkedList<CalendarItem>();
	private TextPaint textPaint;
	private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
	private RectF cellBounds = new RectF();
	/**
	 * Position of the last ACTION_UP, read by onClick to find the tapped cell.
	 */
	private PointF touchPoint = new PointF();

	private OnCalendarItemClickListener listener;
	private ArrayListObservable<ItemModel<?>> data;

	public CalendarGridView(Context context, AttributeSet atts) {
		super(context, atts);
		textPaint = new TextPaint();
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(DimensionUtil.dpToPx(20.0F));
		textPaint.setAntiAlias(true);
		textPaint.getFontMetrics(fontMetrics);

		setClickable(true);
		setOnClickListener(this);
	}

	public interface Invalidator {
		public void onInvalidate();
	}

	public abstract static class ItemModel<Data> {
		/**
		 * Weak, so the model does not keep its item reachable; when unset or cleared,
		 * notifyChanged does nothing.
		 */
		private WeakReference<Invalidator> listenerRef;
		
		private String label;
		private boolean checked;
		private boolean enabled;
		private boolean highlighted;
		private Data value;
		private int textColor;
		private int selectedTextColor;
		private int backgroundIcon;
		private int selectedIcon;

		private void setListener(Invalidator listener) {
			listenerRef = new WeakReference<Invalidator>(listener);
		}
		
		public Data getData() {
			return value;
		}

		public void setData2(Data data) {
			this.value = data;
			notifyChanged();
		}

		public void setLabel(String label) {
			this.label = label;
			notifyChanged();
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
			notifyChanged();
		}

		public boolean isChecked() {
			return checked;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
			notifyChanged();
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setHighlighted(boolean highlighted) {
			this.highlighted = highlighted;
			notifyChanged();
		}

		public boolean isHighlighted() {
			return highlighted;
		}

		public void setBackgroundIcon(int backgroundIcon) {
			this.backgroundIcon = backgroundIcon;
			notifyChanged();
		}

		public void setSelectedIcon(int selectedIcon) {
			this.selectedIcon = selectedIcon;
			notifyChanged();
		}

		public int getBackgroundIcon() {
			return backgroundIcon;
		}

		public void setTextColor(int textColor) {
			this.textColor = textColor;
			notifyChanged();
		}

		public int getTextColor() {
			return textColor;
		}
		
		public void setSelectedTextColor(int selectedTextColor) {
			this.selectedTextColor = selectedTextColor;
			notifyChanged();
		}

		public int getSelectedTextColor() {
			return selectedTextColor;
		}

		public int getSelectedIcon() {
			return selectedIcon;
		}

		public void notifyChanged() {
			if(listenerRef != null && listenerRef.get() != null) 
				listenerRef.get().onInvalidate();
		}
	}

	public class CalendarItem implements Invalidator {
		private ItemModel<?> model;
		private int x, y;

		@Override
		public void onInvalidate() {
			// postInvalidate, so a model setter may also run off the UI thread.
			CalendarGridView.this.postInvalidate();
		}

		/**
		 * The background icon is drawn for any positive id. The selected icon and the label are
		 * drawn only for checked items.
		 */
		protected void draw2(Canvas canvas) {
			float textY = 0;
			float textX = 0;
			Drawable drawable = loadDrawable(model.getBackgroundIcon());
			if (drawable != null) {
				drawable.setBounds(0, 0, cellSize, cellSize);
				drawable.draw(canvas);
			}
			if (model.isChecked()) {
				drawable = loadDrawable(model.getSelectedIcon());
				if (drawable != null) {
					drawable.setBounds(0, 0, cellSize, cellSize);
					drawable.draw(canvas);
				}
				// Centers the label horizontally and clamps at 0 when it is wider than the cell;
				// cellSize 95 and text width 40 give x 27.
				textX = (int) ((cellSize - textPaint.measureText(model.label)) / 2.0F);
				if (textX < 0) {
					textX = 0;
				}
				// Centers the line box, then adding -ascent turns its top into the baseline:
				// cellSize 95, font spacing 27 and ascent -19 give 34 + 19 = 53.
				textY = (int) ((cellSize - textPaint.getFontSpacing()) / 2.0F);
				if (textY < 0) {
					textY = 0;
				}
				textY += -fontMetrics.ascent;
				// The selected text color is used only when a selected icon was drawn under the
				// label.
				if (drawable != null)
					textPaint.setColor(model.getSelectedTextColor());
				else
					textPaint.setColor(model.getTextColor());
				canvas.drawText(model.label, (int) textX, (int) textY,
						textPaint);
			}
		}
	}

	private Drawable loadDrawable(int resID) {
		// Ids of 0 or below mean no icon.
		return resID > 0 ? getResources().getDrawable(resID) : null;
	}

	/**
	 * Everything is recycled first, so null data leaves the grid empty; each model is then bound
	 * to its new item so its change notices reach this view.
	 */
	private void rebuildItems() {
		recycleItems(visibleItems);
		if (data != null) {
			CalendarItem item;
			for (ItemModel<?> d : data) {
				item = obtainItem();
				item.model = d;
				d.setListener(item);
				visibleItems.add(item);
			}
		}
	}

	private void recycleItem(CalendarItem itemView) {
		if (itemView != null) {
			itemView.model = null;
			itemView.x = 0;
			itemView.y = 0;
			recycledItems.add(itemView);
		}
	}

	private void recycleItems(List<CalendarItem> itemViewList) {
		if (itemViewList != null) {
			for (CalendarItem itemView : itemViewList) {
				recycleItem(itemView);
			}
			itemViewList.clear();
		}
	}

	private CalendarItem obtainItem() {
		CalendarItem item = null;
		if (!recycledItems.isEmpty())
			item = recycledItems.removeLast();
		return item == null ? new CalendarItem() : item;
	}

	public void draw(Canvas canvas) {
		super.draw(canvas);
		CalendarItem item;
		for (int i = 0; i < visibleItems.size(); i++) {
			item = visibleItems.get(i);
			canvas.save();
			canvas.translate(item.x, item.y);
			item.draw2(canvas);
			canvas.restore();
		}
	}

	public Rect getSelectedViewRect() {
		Rect rect = null;
		// selectedIndex starts at 0 and may outlive a data change, so it is range-checked against
		// the item count.
		if (!visibleItems.isEmpty() && selectedIndex >= 0
				&& selectedIndex < visibleItems.size()) {
			// Grows the cell by the column gap left and right and by the row gap above and below.
			CalendarItem item = visibleItems.get(selectedIndex);
			rect = new Rect(item.x - verticalSpacing, item.y
					- horizontalSpacing, item.x + cellSize + verticalSpacing,
					item.y + cellSize + horizontalSpacing);
		}
		return rect;
	}

	@Override
	public void onClick(View v) {
		CalendarItem itemView;
		// Only the first cell containing the point counts, and taps in gaps or padding match
		// nothing; the listener is called before selectedIndex changes.
		for (int i = 0; i < visibleItems.size(); i++) {
			itemView = visibleItems.get(i);
			cellBounds.set(itemView.x, itemView.y, itemView.x + cellSize,
					itemView.y + cellSize);
			if (cellBounds.contains(touchPoint.x, touchPoint.y)) {
				if (listener != null)
					listener.onItemClick(this, i);
				setSelection(i);
				break;
			}
		}
	}

	@Override
	public void onCollectionChanged(
			IObservableCollection<?> whichCollectionChanged, CollectionChangedEventArg args,
			Collection<Object> oldItems) {
		// Any kind of change triggers a full rebuild at the next measure.
		dataChanged = true;
		requestLayout();
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		CalendarItem item;
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < visibleItems.size(); i++) {
			item = visibleItems.get(i);
			item.x = x;
			item.y = y;
			// After every seventh item x returns to the left padding and y drops by a cell plus
			// the row gap, so index 7 starts the second row.
			if ((i + 1) % 7 == 0) {
				x = getPaddingLeft();
				y += cellSize + horizontalSpacing;
			} else {
				x += cellSize + verticalSpacing;
			}
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Must run before the rows are counted below, since the count reads visibleItems.
		if (dataChanged) {
			rebuildItems();
			dataChanged = false;
		}

		// Seven cells and six column gaps fill the width inside the padding; width 720, padding 10
		// + 10 and gap 5 give (700 - 30) / 7 = 95 px.
		cellSize = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - (verticalSpacing * 6)) / 7;
		// Five rows when empty; otherwise round up, e.g. 31 items give 30 / 7 + 1 = 5 rows and 36
		// give 6.
		int rows = 5;
		if (!visibleItems.isEmpty()) {
			rows = ((visibleItems.size() - 1) / 7) + 1;
		}
		int height = cellSize * rows + getPaddingTop() + getPaddingBottom()
				+ (rows == 0 ? 0 : (horizontalSpacing * (rows - 1)));

		setMeasuredDimension(getMeasuredWidth(), height);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			touchPoint.set(event.getX(), event.getY());

		return super.onTouchEvent(event);
	}

	public void setData(ArrayListObservable<ItemModel<?>> data) {

		// Stops change events from the old collection reaching this view.
		if (this.data != null) {
			this.data.unsubscribe(this);
		}
		this.data = data;
		if (this.data != null) {
			this.data.subscribe(this);
		}

		dataChanged = true;
		requestLayout();

	}

	public void setHorizontalSpacing(int spacing) {
		if (this.horizontalSpacing != spacing) {
			horizontalSpacing = spacing;
			requestLayout();
		}
	}

	public void setOnCalendarItemClickListener(
			OnCalendarItemClickListener listener) {
		this.listener = listener;
	}

	public void setSelection(int index) {
		selectedIndex = index;
	}

	public void setVerticalSpacing(int spacing) {
		if (this.verticalSpacing != spacing) {
			verticalSpacing = spacing;
			requestLayout();
		}
	}

	public interface OnCalendarItemClickListener {
		void onItemClick(CalendarGridView parent, int position);
	}

}
