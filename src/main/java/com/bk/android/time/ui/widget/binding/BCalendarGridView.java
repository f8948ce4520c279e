package com.bk.android.time.ui.widget.binding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bk.android.time.ui.widget.CalendarGridView;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;
import gueei.binding.collections.ArrayListObservable;
import gueei.binding.viewAttributes.ViewEventAttribute;

/**
 * Bindable calendar grid: itemSource (the day items), selectedItem (the selected cell) and
 * onItemClicked (fires with the grid and the clicked position, as ViewIntBinding expects).
 */
public class BCalendarGridView extends CalendarGridView implements IBindableView<BCalendarGridView> {

	public BCalendarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ViewAttribute<? extends View, ?> createViewAttribute(String attributeName) {
		if (attributeName.equals("itemSource")) {
			return new ItemSourceAttribute(this, attributeName);
		} else if (attributeName.equals("selectedItem")) {
			return new SelectedItemAttribute(this, attributeName);
		} else if (attributeName.equals("onItemClicked")) {
			return new ItemClickEventAttribute(this, attributeName);
		}
		return null;
	}

	public static class ItemSourceAttribute extends ViewAttribute<BCalendarGridView, Object> {

		public ItemSourceAttribute(BCalendarGridView view, String attributeName) {
			super(Object.class, view, attributeName);
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		protected void doSetAttributeValue(Object newValue) {
			// Anything but an ArrayListObservable empties the grid.
			getView().setData(newValue instanceof ArrayListObservable ? (ArrayListObservable) newValue : null);
		}

		@Override
		public Object get() {
			return null;
		}
	}

	public static class SelectedItemAttribute extends ViewAttribute<BCalendarGridView, Integer> {

		public SelectedItemAttribute(BCalendarGridView view, String attributeName) {
			super(Integer.class, view, attributeName);
		}

		@Override
		protected void doSetAttributeValue(Object newValue) {
			if (newValue instanceof Integer) {
				getView().setSelection((Integer) newValue);
				getView().invalidate();
			}
		}

		@Override
		public Integer get() {
			return null;
		}
	}

	public static class ItemClickEventAttribute extends ViewEventAttribute<BCalendarGridView> implements
			OnCalendarItemClickListener {

		public ItemClickEventAttribute(BCalendarGridView view, String attributeName) {
			super(view, attributeName);
		}

		@Override
		protected void registerToListener(BCalendarGridView view) {
			view.setOnCalendarItemClickListener(this);
		}

		@Override
		public void onItemClick(CalendarGridView parent, int position) {
			invokeCommand(parent, position);
		}
	}
}
