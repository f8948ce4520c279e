// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding.observables;

import gueei.binding.Observable;

public class IntegerObservable extends Observable<Integer> {
	public IntegerObservable() {
		super(Integer.class, 0);
	}

	public IntegerObservable(int initValue) {
		super(Integer.class, initValue);
	}
}
