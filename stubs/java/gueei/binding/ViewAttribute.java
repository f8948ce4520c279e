// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding;

import android.view.View;

/**
 * One bindable property of one view. The binder pushes model values in through set (which calls
 * doSetAttributeValue and tells observers); a view that changes the value itself calls
 * notifyChanged, and a two-way binding then writes get() back to the model.
 */
public abstract class ViewAttribute<Tv extends View, T> extends Observable<T> {
	private final Tv view;
	private final String attributeName;
	AttributeBinder.Link link;

	public ViewAttribute(Class<T> type, Tv view, String attributeName) {
		super(type);
		this.view = view;
		this.attributeName = attributeName;
	}

	public Tv getView() {
		return view;
	}

	public String getAttributeName() {
		return attributeName;
	}

	protected abstract void doSetAttributeValue(Object newValue);

	public abstract T get();

	@Override
	public void set(T newValue) {
		doSetAttributeValue(newValue);
		notifyChanged();
	}

	/**
	 * How a model value of this type binds: two-way when the attribute's own type can hold it.
	 */
	protected BindingType AcceptThisTypeAs(Class<?> type) {
		if (getType().isAssignableFrom(type))
			return BindingType.TwoWay;
		return BindingType.OneWay;
	}
}
