package com.bk.android.binding.callback;

import android.view.View;

import gueei.binding.Command;

/**
 * Callback fired by the binder like a command. Subclasses unpack the view and the event's
 * arguments into their own typed bind method.
 */
public abstract class BindingCallback implements Command {

	@Override
	public void Invoke(View view, Object... args) {
		bind(view, args);
	}

	protected abstract void bind(View view, Object... obj);
}
