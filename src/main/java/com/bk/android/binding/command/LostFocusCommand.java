package com.bk.android.binding.command;

import android.view.View;

import gueei.binding.Command;

/**
 * Fired when the view loses focus.
 */
public abstract class LostFocusCommand implements Command {

	@Override
	public void Invoke(View view, Object... args) {
		onLostFocus(view);
	}

	public abstract void onLostFocus(View view);
}
