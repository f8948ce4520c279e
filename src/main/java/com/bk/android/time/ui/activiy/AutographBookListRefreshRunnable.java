/*
 * Runnable that opens the add-autograph-book screen through Navigator, passing the activity's
 * activity field.
 */
package com.bk.android.time.ui.activiy;

class AutographBookListRefreshRunnable implements Runnable{
	
	final AutographBookListActivity activity;
	
	AutographBookListRefreshRunnable(AutographBookListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Navigator.openAddAutographBook(activity.activity);
	}
}
