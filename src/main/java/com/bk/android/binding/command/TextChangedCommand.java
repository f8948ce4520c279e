package com.bk.android.binding.command;

import android.view.View;
import android.widget.EditText;

import gueei.binding.Command;

/**
 * Text changed command. The binder gives the edit text as the view and the text, start, before
 * and count as the arguments.
 */
public abstract class TextChangedCommand implements Command {

	@Override
	public void Invoke(View view, Object... args) {
		onTextChanged((EditText) view, (CharSequence) args[0], (Integer) args[1], (Integer) args[2],
				(Integer) args[3]);
	}

	public abstract void onTextChanged(EditText view, CharSequence s, int start, int before, int count);
}
