// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding.viewAttributes.templates;

/**
 * A row/page template: the layout to inflate for an item.
 */
public abstract class Layout {
	public abstract int getDefaultLayoutId();
}
