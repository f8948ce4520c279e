// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding.observables;

import gueei.binding.Observable;

public class BooleanObservable extends Observable<Boolean> {
	public BooleanObservable() {
		super(Boolean.class, false);
	}

	public BooleanObservable(boolean initValue) {
		super(Boolean.class, initValue);
	}
}
