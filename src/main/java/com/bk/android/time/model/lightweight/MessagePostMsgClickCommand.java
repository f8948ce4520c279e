/*
 * Through the owner's runDeferred, opens the message list and records stats event 3; unlike the
 * other commands here, it records no track event.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.OnClickCommand;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.StatsTracker;

class MessagePostMsgClickCommand extends OnClickCommand {
	MessageHomeViewModel owner;

	@Override
	public void onClick(View view) {
		owner.runDeferred(new Runnable() {

			@Override
			public void run() {
				Navigator.openMyMessageList(owner.getContext());
				StatsTracker.record(3);
			}
		});
	}

}
