package com.bk.android.time.ui.activiy;

/**
 * The title bar's month calendar button: opens the month calendar popup, or closes it when open.
 */
class CalendarButtonTask implements Runnable {
	private final CalendarActivity activity;

	CalendarButtonTask(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onDrawerToggled(!activity.isDrawerOpen());
	}
}
