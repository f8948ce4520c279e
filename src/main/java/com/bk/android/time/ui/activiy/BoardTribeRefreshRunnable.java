/*
 * Runnable that, when run, opens the post-relate screen through Navigator for the board tribe
 * activity.
 */
package com.bk.android.time.ui.activiy;

class BoardTribeRefreshRunnable implements Runnable{
	
	final BoardTribeActivity activity;
	
	BoardTribeRefreshRunnable(BoardTribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Navigator.openPostRelate(activity);
	}
	
}
