package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.OnClickCommand;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.StatsTracker;

class MessageFriendDynamicClickCommand extends OnClickCommand {
	MessageHomeViewModel owner;

	@Override
	public void onClick(View view) {
		// The navigation and stats record go through runDeferred.
		owner.runDeferred(new Runnable() {

			@Override
			public void run() {
				Navigator.openDynamic(owner.getContext());
				StatsTracker.record(1);
			}
		});
		// This call is outside runDeferred, so it happens on every click.
		UserTrackModel.getInstance().track(34);
	}

}
