/*
 * Command that closes the sleep-data screen by calling finish on the view model it was built with.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.CommandBase;

class BabySleepDataBackCommand extends CommandBase {
	final BabySleepDataViewModel model;

	BabySleepDataBackCommand(BabySleepDataViewModel model) {
		this.model = model;
	}

	@Override
	public void execute(View view) {
		this.model.finish();
	}
}
