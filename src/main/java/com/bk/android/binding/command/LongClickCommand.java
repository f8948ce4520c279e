package com.bk.android.binding.command;

import android.view.View;

import gueei.binding.Command;

/**
 * Long-click command. A subclass overrides execute or onLongClick; the binder goes through
 * execute, so either one runs.
 */
public class LongClickCommand implements Command {

	@Override
	public void Invoke(View view, Object... args) {
		execute(view);
	}

	public boolean execute(View view) {
		return onLongClick(view);
	}

	public boolean onLongClick(View view) {
		return false;
	}
}
