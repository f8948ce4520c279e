// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding.collections;

import gueei.binding.CollectionChangedEventArg;
import gueei.binding.CollectionObserver;
import gueei.binding.IObservableCollection;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of item view-models that tells its CollectionObservers (the list adapters) of every
 * change. onLoad(position) is called by the adapter each time it shows a row.
 */
public class ArrayListObservable<T> extends AbstractList<T> implements IObservableCollection<T> {
	private final ArrayList<T> items = new ArrayList<T>();
	private final ArrayList<CollectionObserver> observers = new ArrayList<CollectionObserver>();

	/**
	 * @param type the item class (kept by the callers' signature; the list needs no more)
	 */
	public ArrayListObservable(Class<T> type) {
	}

	public void subscribe(CollectionObserver c) {
		synchronized (observers) {
			if (!observers.contains(c))
				observers.add(c);
		}
	}

	public void unsubscribe(CollectionObserver c) {
		synchronized (observers) {
			observers.remove(c);
		}
	}

	public void onLoad(int position) {
	}

	public T getItem(int position) {
		return items.get(position);
	}

	protected void notifyCollectionChanged(CollectionChangedEventArg.Action action) {
		CollectionObserver[] copy;
		synchronized (observers) {
			copy = observers.toArray(new CollectionObserver[observers.size()]);
		}
		CollectionChangedEventArg arg = new CollectionChangedEventArg(action);
		ArrayList<Object> initiators = new ArrayList<Object>();
		initiators.add(this);
		for (CollectionObserver c : copy)
			c.onCollectionChanged(this, arg, initiators);
	}

	/**
	 * Replaces the whole content with one notification.
	 */
	public void setAll(Collection<? extends T> newItems) {
		ArrayList<T> copy = newItems == null ? new ArrayList<T>() : new ArrayList<T>(newItems);
		items.clear();
		items.addAll(copy);
		notifyCollectionChanged(CollectionChangedEventArg.Action.Reset);
	}

	@Override
	public T get(int index) {
		return items.get(index);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public T set(int index, T element) {
		T old = items.set(index, element);
		notifyCollectionChanged(CollectionChangedEventArg.Action.Replace);
		return old;
	}

	@Override
	public void add(int index, T element) {
		items.add(index, element);
		notifyCollectionChanged(CollectionChangedEventArg.Action.Add);
	}

	@Override
	public T remove(int index) {
		T old = items.remove(index);
		notifyCollectionChanged(CollectionChangedEventArg.Action.Remove);
		return old;
	}

	@Override
	public boolean addAll(Collection<? extends T> c) {
		boolean changed = items.addAll(c);
		notifyCollectionChanged(CollectionChangedEventArg.Action.Add);
		return changed;
	}

	@Override
	public boolean addAll(int index, Collection<? extends T> c) {
		boolean changed = items.addAll(index, c);
		notifyCollectionChanged(CollectionChangedEventArg.Action.Add);
		return changed;
	}

	@Override
	public void clear() {
		items.clear();
		notifyCollectionChanged(CollectionChangedEventArg.Action.Reset);
	}
}
