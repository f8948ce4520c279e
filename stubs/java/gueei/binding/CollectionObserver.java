// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding;

import java.util.Collection;

public interface CollectionObserver {
	void onCollectionChanged(IObservableCollection<?> collection, CollectionChangedEventArg args,
			Collection<Object> initiators);
}
