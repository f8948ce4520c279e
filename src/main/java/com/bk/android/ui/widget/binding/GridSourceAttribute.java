package com.bk.android.ui.widget.binding;

import android.view.View;

import com.etsy.android.grid.StaggeredGridView;

import gueei.binding.AttributeBinder;
import gueei.binding.Binder;
import gueei.binding.Binder.InflateResult;
import gueei.binding.BindingType;
import gueei.binding.IObservable;
import gueei.binding.Observer;
import gueei.binding.ViewAttribute;

import java.util.Collection;

/**
 * headerSource / footerSource of BStaggeredGridView: the model bound to the views of the paired
 * template, bound again when the template changes.
 */
class GridSourceAttribute extends ViewAttribute<StaggeredGridView, Object> implements Observer {

	private Object value;
	private ViewAttribute<?, ?> templateAttribute;

	GridSourceAttribute(BStaggeredGridView grid, StaggeredGridView view, String attributeId,
			String templateAttributeId) {
		super(Object.class, view, attributeId);
		templateAttribute = Binder.getAttributeForView(view, templateAttributeId);
		templateAttribute.subscribe(this);
	}

	@Override
	protected BindingType AcceptThisTypeAs(Class<?> type) {
		return BindingType.OneWay;
	}

	@Override
	protected void doSetAttributeValue(Object newValue) {
		value = newValue;
		InflateResult inflateResult = (InflateResult) templateAttribute.get();
		if (newValue != null && inflateResult != null) {
			for (View subView : inflateResult.processedViews) {
				AttributeBinder.getInstance().bindView(getView().getContext(), subView, newValue);
			}
		}
	}

	@Override
	public Object get() {
		return value;
	}

	@Override
	public void onPropertyChanged(IObservable<?> prop, Collection<Object> initiators) {
		doSetAttributeValue(value);
	}
}
