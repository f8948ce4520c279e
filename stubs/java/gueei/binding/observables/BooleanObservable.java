// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding.observables;

import gueei.binding.Observable;

public class BooleanObservable extends Observable<Boolean> {
	/** Starts with no value (null), as the library's does; the code tells "unset" from false by it. */
	public BooleanObservable() {
		super(Boolean.class);
	}

	public BooleanObservable(boolean initValue) {
		super(Boolean.class, initValue);
	}
}
