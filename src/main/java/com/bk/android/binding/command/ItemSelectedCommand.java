package com.bk.android.binding.command;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import gueei.binding.Command;

/**
 * Item selected command, fired by a list (item's view, position and id as the
 * arguments) or by a ViewPager (position as the argument). A subclass overrides the form
 * its view fires.
 */
public class ItemSelectedCommand implements Command {

	@Override
	public void Invoke(View view, Object... args) {
		if (view instanceof ViewPager) {
			onItemSelected((ViewPager) view, (Integer) args[0]);
		} else {
			onItemSelected((AdapterView<?>) view, (View) args[0], (Integer) args[1], (Long) args[2]);
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	public void onItemSelected(ViewPager parent, int position) {
	}
}
