package com.bk.android.binding.command;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import gueei.binding.Command;

/**
 * Editor action command: the text view as the view, the action id and key event (null for an
 * IME action) as the arguments.
 */
public abstract class EditorActionListener implements Command {

	@Override
	public void Invoke(View view, Object... args) {
		onEditorAction((TextView) view, (Integer) args[0], (KeyEvent) args[1]);
	}

	public abstract boolean onEditorAction(TextView v, int actionId, KeyEvent event);
}
