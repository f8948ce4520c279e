// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding.observables;

import gueei.binding.Observable;

public class StringObservable extends Observable<String> {
	public StringObservable() {
		super(String.class);
	}

	public StringObservable(String initValue) {
		super(String.class, initValue);
	}
}
