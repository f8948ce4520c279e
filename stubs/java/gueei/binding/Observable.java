// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A value that tells its observers whenever it is set.
 */
public class Observable<T> implements IObservable<T> {
	private final Class<T> type;
	private T value;
	private final ArrayList<Observer> observers = new ArrayList<Observer>();

	public Observable(Class<T> type) {
		this.type = type;
	}

	public Observable(Class<T> type, T initValue) {
		this.type = type;
		this.value = initValue;
	}

	public void subscribe(Observer o) {
		synchronized (observers) {
			if (!observers.contains(o))
				observers.add(o);
		}
	}

	public void unsubscribe(Observer o) {
		synchronized (observers) {
			observers.remove(o);
		}
	}

	public void notifyChanged() {
		Observer[] copy;
		synchronized (observers) {
			copy = observers.toArray(new Observer[observers.size()]);
		}
		Collection<Object> initiators = new ArrayList<Object>();
		initiators.add(this);
		for (Observer o : copy)
			o.onPropertyChanged(this, initiators);
	}

	public T get() {
		return value;
	}

	public void set(T newValue) {
		value = newValue;
		notifyChanged();
	}

	public Class<T> getType() {
		return type;
	}

	@Override
	public String toString() {
		return String.valueOf(get());
	}
}
