package com.bk.android.binding.command;

import android.view.View;

import gueei.binding.Command;

/**
 * Fired when the view gains focus.
 */
public abstract class FocusCommand implements Command {

	@Override
	public void Invoke(View view, Object... args) {
		onFocus(view);
	}

	public abstract void onFocus(View view);
}
