package com.bk.android.time.ui.fragment;

import com.bk.android.time.ui.activiy.Navigator;

/**
 * The calendar page's title action (run once logged in): invites family to the baby's space.
 */
class CalendarTitleAction implements Runnable {
	private final CalendarFragment fragment;

	CalendarTitleAction(CalendarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Navigator.openInvite(fragment.getActivity());
	}
}
