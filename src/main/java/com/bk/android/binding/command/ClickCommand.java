package com.bk.android.binding.command;

import android.view.View;

import gueei.binding.Command;

/**
 * Click command. A subclass overrides one of execute, onClick or onClicked; the binder and
 * execute pass down that chain, so whichever one is overridden runs.
 */
public class ClickCommand implements Command {

	@Override
	public void Invoke(View view, Object... args) {
		execute(view);
	}

	public void execute(View view) {
		onClick(view);
	}

	public void onClick(View view) {
		onClicked(view);
	}

	public void onClicked(View view) {
	}
}
