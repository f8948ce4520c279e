package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.OnClickCommand;
import com.bk.android.time.ui.activiy.PhotoListLauncher;
import com.bk.android.time.util.StatsTracker;

class MessageClickCommand4 extends OnClickCommand {
	MessageHomeViewModel owner;

	@Override
	public void onClick(View view) {
		// The navigation and stats record go through runAction.
		owner.runAction(new Runnable() {

			@Override
			public void run() {
				PhotoListLauncher.openFriendDynamics(owner.getContext());
				StatsTracker.record(1);
			}
		});
		// This call is outside runAction, so it happens on every click.
		UserTrackModel.getInstance().trackEvent(34);
	}

}
