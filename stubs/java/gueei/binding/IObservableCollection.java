// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding;

public interface IObservableCollection<T> {
	void subscribe(CollectionObserver c);

	void unsubscribe(CollectionObserver c);

	void onLoad(int position);
}
