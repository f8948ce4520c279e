package com.bk.android.binding.command;

import android.view.View;
import android.widget.AdapterView;

import gueei.binding.Command;

/**
 * Item long-click command. A subclass overrides onItemLongClick or onItemLongClicked; the
 * binder goes through onItemLongClick, so either one runs. Arguments as for ItemClickCommand.
 */
public class ItemLongClickCommand implements Command {

	@Override
	public void Invoke(View view, Object... args) {
		onItemLongClick((AdapterView<?>) view, (View) args[0], (Integer) args[1], (Long) args[2]);
	}

	public void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		onItemLongClicked(parent, view, position, id);
	}

	public void onItemLongClicked(AdapterView<?> parent, View view, int position, long id) {
	}
}
