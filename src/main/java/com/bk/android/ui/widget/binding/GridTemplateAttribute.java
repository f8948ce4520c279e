package com.bk.android.ui.widget.binding;

import android.view.View;

import com.etsy.android.grid.StaggeredGridView;

import gueei.binding.Binder;
import gueei.binding.Binder.InflateResult;
import gueei.binding.BindingType;
import gueei.binding.Utility;
import gueei.binding.ViewAttribute;
import gueei.binding.viewAttributes.templates.Layout;

/**
 * A header or footer template of a staggered grid: a Layout, a layout id or a layout name is
 * inflated and added to the grid; get() gives the inflate result, which GridSourceAttribute binds.
 */
abstract class GridTemplateAttribute extends ViewAttribute<StaggeredGridView, InflateResult> {

	private InflateResult inflateResult;

	GridTemplateAttribute(StaggeredGridView view, String attributeId) {
		super(InflateResult.class, view, attributeId);
	}

	protected abstract void attach(View root);

	@Override
	protected BindingType AcceptThisTypeAs(Class<?> type) {
		if (Integer.class.isAssignableFrom(type) || CharSequence.class.isAssignableFrom(type)
				|| Layout.class.isAssignableFrom(type))
			return BindingType.OneWay;
		return BindingType.NoBinding;
	}

	@Override
	protected void doSetAttributeValue(Object newValue) {
		int id = 0;
		if (newValue instanceof Layout) {
			id = ((Layout) newValue).getDefaultLayoutId();
		} else if (newValue instanceof Integer) {
			id = (Integer) newValue;
		} else if (newValue instanceof CharSequence) {
			id = Utility.resolveLayoutResource(newValue.toString(), getView().getContext());
		}
		if (id > 0) {
			inflateResult = Binder.inflateView(getView().getContext(), id, null, false);
			attach(inflateResult.rootView);
		}
	}

	@Override
	public InflateResult get() {
		return inflateResult;
	}
}
