// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding.listeners;

import android.view.View;

import java.util.ArrayList;

/**
 * Holds a view's one platform listener of a kind and hands each event to every binding that
 * registered; one instance per view and class, from Binder.getMulticastListenerForView.
 */
public abstract class ViewMulticastListener<T> {
	protected final ArrayList<T> listeners = new ArrayList<T>();

	public abstract void registerToView(View v);

	public void register(T listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void registerWithHighPriority(T listener) {
		listeners.remove(listener);
		listeners.add(0, listener);
	}
}
