package com.bk.android.binding.command;

import android.view.View;
import android.widget.AdapterView;

import gueei.binding.Command;

/**
 * Item click command. A subclass overrides one of execute, onItemClick or onItemClicked; the
 * binder and execute pass down that chain. The binder gives the list as the view and the
 * item's view, position and id as the arguments.
 */
public class ItemClickCommand implements Command {

	@Override
	public void Invoke(View view, Object... args) {
		execute((AdapterView<?>) view, (View) args[0], (Integer) args[1], (Long) args[2]);
	}

	public void execute(AdapterView<?> parent, View view, int position, long id) {
		onItemClick(parent, view, position, id);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onItemClicked(parent, view, position, id);
	}

	public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
	}
}
