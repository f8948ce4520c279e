// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding.observables;

import gueei.binding.Observable;

public class ObjectObservable extends Observable<Object> {
	public ObjectObservable() {
		super(Object.class);
	}

	public ObjectObservable(Object initValue) {
		super(Object.class, initValue);
	}
}
