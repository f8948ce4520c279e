/*
 * Opens the system message screen through the owner's runDeferred and records neither stats nor
 * track events.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.OnClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

class MessageSysMsgClickCommand extends OnClickCommand {
	MessageHomeViewModel owner;

	@Override
	public void onClick(View view) {
		owner.runDeferred(new Runnable() {

			@Override
			public void run() {
				Navigator.openSysMsg(owner.getContext());
			}
		});
	}

}
