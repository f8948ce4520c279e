package com.bk.android.binding.command;

import android.view.View;

import gueei.binding.Command;

/**
 * Base command. A subclass overrides one of execute, onClick or onInvoke; the binder and
 * execute pass down that chain, so whichever one is overridden runs.
 */
public class CommandBase implements Command {

	@Override
	public void Invoke(View view, Object... args) {
		execute(view);
	}

	public void execute(View view) {
		onClick(view);
	}

	public void onClick(View view) {
		onInvoke(view);
	}

	public void onInvoke(View view) {
	}
}
