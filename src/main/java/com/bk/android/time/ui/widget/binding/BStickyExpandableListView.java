package com.bk.android.time.ui.widget.binding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bk.android.ui.widget.StickyExpandableListView;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;
import gueei.binding.viewAttributes.ViewEventAttribute;

/**
 * Bindable sticky-header list: onSuspensionGroup fires with the list, the group now floating and
 * the one before it (as TwoIntBinding expects). Its groups and children bind through the
 * binder's expandable list attributes (itemSource, itemTemplate, childItemSource,
 * childItemTemplate).
 */
public class BStickyExpandableListView extends StickyExpandableListView implements
		IBindableView<BStickyExpandableListView> {

	public BStickyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ViewAttribute<? extends View, ?> createViewAttribute(String attributeName) {
		if (attributeName.equals("onSuspensionGroup")) {
			return new SuspensionGroupEventAttribute(this, attributeName);
		}
		return null;
	}

	public static class SuspensionGroupEventAttribute extends
			ViewEventAttribute<BStickyExpandableListView> implements SuspensionListener {

		public SuspensionGroupEventAttribute(BStickyExpandableListView view, String attributeName) {
			super(view, attributeName);
		}

		@Override
		protected void registerToListener(BStickyExpandableListView view) {
			view.setOnSuspensionGroupListener(this);
		}

		@Override
		public void onGroupChanged(int current, int previous) {
			invokeCommand(getView(), current, previous);
		}
	}
}
