/*
 * Command that flips the baby's sleep state: with a stored record in state "1", which the view
 * model shows as sleeping, it sends "2"; otherwise it sends "1".
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.CommandBase;

class BabySleepStateToggleCommand extends CommandBase {
	final BabySleepStateViewModel model;

	BabySleepStateToggleCommand(BabySleepStateViewModel model) {
		this.model = model;
	}

	@Override
	public void execute(View view) {
		if (this.model.sleepRecord != null) {
			if ("1".equals(this.model.sleepRecord.getState())) {
				this.model.service.changeSleepState("2");
				return;
			}
			this.model.service.changeSleepState("1");
			return;
		}
		this.model.service.changeSleepState("1");
	}
}
