/*
 * Opens the user's post list through the owner's runDeferred, passing null as the second argument
 * and recording stats event 2; track event 35 is recorded on every click.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.OnClickCommand;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.StatsTracker;

class MessageMyPostClickCommand extends OnClickCommand {
	MessageHomeViewModel owner;

	@Override
	public void onClick(View view) {
		owner.runDeferred(new Runnable() {
			@Override
			public void run() {
				Navigator.openMyPost(owner.getContext(), null);
				StatsTracker.record(2);
			}
		});
		UserTrackModel.getInstance().track(35);
	}

}
