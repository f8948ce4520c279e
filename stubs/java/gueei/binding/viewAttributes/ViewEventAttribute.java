// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding.viewAttributes;

import android.view.View;

import gueei.binding.BindingType;
import gueei.binding.Command;
import gueei.binding.ViewAttribute;

/**
 * An event of a view bound to a command: the bound value is a {@link Command}, fired through
 * invokeCommand when the event happens. The constructor hooks the event up through
 * registerToListener.
 */
public abstract class ViewEventAttribute<T extends View> extends ViewAttribute<T, Command> {
	private Command command;

	public ViewEventAttribute(T view, String attributeName) {
		super(Command.class, view, attributeName);
		registerToListener(view);
	}

	protected abstract void registerToListener(T view);

	public boolean invokeCommand(View view, Object... args) {
		Command c = command;
		if (c == null)
			return false;
		c.Invoke(view, args);
		return true;
	}

	@Override
	protected void doSetAttributeValue(Object newValue) {
		command = newValue instanceof Command ? (Command) newValue : null;
	}

	@Override
	public Command get() {
		return command;
	}

	@Override
	protected BindingType AcceptThisTypeAs(Class<?> type) {
		return BindingType.OneWay;
	}
}
