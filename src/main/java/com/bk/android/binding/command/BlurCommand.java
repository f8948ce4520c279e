package com.bk.android.binding.command;

import android.view.View;

import gueei.binding.Command;

/**
 * Fired when the view loses focus.
 */
public abstract class BlurCommand implements Command {

	@Override
	public void Invoke(View view, Object... args) {
		onBlur(view);
	}

	public abstract void onBlur(View view);
}
