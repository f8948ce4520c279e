package com.bk.android.binding.command;

import android.view.View;
import android.widget.CompoundButton;

import gueei.binding.Command;

/**
 * Checked change command: the button as the view, the new checked state as the argument.
 */
public abstract class CheckChangedCommand implements Command {

	@Override
	public void Invoke(View view, Object... args) {
		onCheckedChanged((CompoundButton) view, (Boolean) args[0]);
	}

	public abstract void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
}
