package com.bk.android.binding.command;

import android.view.View;

import gueei.binding.Command;

/**
 * Fired when the view gains focus.
 */
public abstract class GainFocusCommand implements Command {

	@Override
	public void Invoke(View view, Object... args) {
		onGainFocus(view);
	}

	public abstract void onGainFocus(View view);
}
