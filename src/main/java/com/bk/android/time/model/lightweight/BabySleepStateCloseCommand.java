/*
 * Command that closes the sleep-state screen by calling finish on the view model it was built
 * with.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.CommandBase;

class BabySleepStateCloseCommand extends CommandBase {
	final BabySleepStateViewModel model;

	BabySleepStateCloseCommand(BabySleepStateViewModel model) {
		this.model = model;
	}

	@Override
	public void execute(View view) {
		this.model.finish();
	}
}
