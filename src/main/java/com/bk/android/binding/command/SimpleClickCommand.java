package com.bk.android.binding.command;

import android.view.View;

/**
 * Click command whose subclasses override onViewClick.
 */
public abstract class SimpleClickCommand extends ClickCommand {

	@Override
	public void onClick(View view) {
		onViewClick(view);
	}

	public abstract void onViewClick(View view);
}
