package com.bk.android.binding.command;

import android.view.View;
import android.widget.AbsListView;

import gueei.binding.Command;

/**
 * Scroll state command: the list as the view, the new scroll state as the argument.
 */
public abstract class OnScrollStateChangedCommand implements Command {

	@Override
	public void Invoke(View view, Object... args) {
		onScrollStateChanged((AbsListView) view, (Integer) args[0]);
	}

	public abstract void onScrollStateChanged(AbsListView view, int scrollState);
}
