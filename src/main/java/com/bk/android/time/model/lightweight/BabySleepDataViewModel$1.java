package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.CommandBase;

class BabySleepDataViewModel$1 extends CommandBase {
	final BabySleepDataViewModel model;

	BabySleepDataViewModel$1(BabySleepDataViewModel model) {
		this.model = model;
	}

	@Override
	public void execute(View view) {
		// Back closes the screen through the model.
		this.model.finish();
	}
}
