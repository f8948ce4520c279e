// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding.observables;

import gueei.binding.Observable;

public class FloatObservable extends Observable<Float> {
	public FloatObservable() {
		super(Float.class, 0f);
	}

	public FloatObservable(float initValue) {
		super(Float.class, initValue);
	}
}
