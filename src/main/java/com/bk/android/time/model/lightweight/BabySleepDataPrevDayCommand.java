package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.CommandBase;

import java.util.Date;

class BabySleepDataPrevDayCommand extends CommandBase {
	final BabySleepDataViewModel model;

	BabySleepDataPrevDayCommand(BabySleepDataViewModel model) {
		this.model = model;
	}

	@Override
	public void execute(View view) {
		// Steps one day back from the shown day. A non-positive result is not
		// requested, and selectedTime is restored to the shown day.
		this.model.selectedTime = (this.model.displayTime - this.model.dayMillis);
		if (this.model.selectedTime > 0L) {
			this.model.service.requestSleepData(this.model.dateFormat.format(new Date(
					this.model.selectedTime)));
			return;
		}
		this.model.selectedTime = this.model.displayTime;
	}
}
