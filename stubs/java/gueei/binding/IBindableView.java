// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding;

import android.view.View;

/**
 * A view that makes its own attributes; null for a name it does not know, which then gets the
 * binder's stock attribute if any.
 */
public interface IBindableView<T> {
	ViewAttribute<? extends View, ?> createViewAttribute(String attributeName);
}
