package com.bk.android.binding.command;

import android.support.v4.view.ViewPager;
import android.view.View;

import gueei.binding.Command;

/**
 * Page selected command: the pager as the view, the page's position as the argument.
 */
public abstract class PageSelectedCommand implements Command {

	@Override
	public void Invoke(View view, Object... args) {
		onPageSelected((ViewPager) view, (Integer) args[0]);
	}

	public abstract void onPageSelected(ViewPager viewPager, int position);
}
