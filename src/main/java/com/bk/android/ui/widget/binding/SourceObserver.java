package com.bk.android.ui.widget.binding;

import gueei.binding.IObservable;
import gueei.binding.Observer;

import java.util.Collection;

// Re-reads the template's inflate result and rebinds the current source value when the template changes.
class SourceObserver implements Observer {
	final TemplatedGridView.SourceAttribute attribute;

	SourceObserver(TemplatedGridView.SourceAttribute attribute) {
		this.attribute = attribute;
	}

	@Override
	public void onPropertyChanged(IObservable<?> paramIObservable,
			Collection<Object> paramCollection) {
		// Refresh the inflate result before rebinding, otherwise the stored value would be bound
		// to the previous template's views.
		attribute.inflateResult = attribute.templateAttribute
				.get();
		attribute.doSetAttributeValue(attribute.value);
	}
}
