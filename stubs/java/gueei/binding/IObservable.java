// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding;

public interface IObservable<T> {
	void subscribe(Observer o);

	void unsubscribe(Observer o);

	T get();

	void set(T newValue);

	Class<T> getType();

	void notifyChanged();
}
