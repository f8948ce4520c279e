// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding;

/**
 * What changed in an observable collection (the binder itself only refreshes the whole list).
 */
public class CollectionChangedEventArg {
	public enum Action {
		Add, Remove, Replace, Reset
	}

	private final Action action;

	public CollectionChangedEventArg(Action action) {
		this.action = action;
	}

	public Action getAction() {
		return action;
	}
}
