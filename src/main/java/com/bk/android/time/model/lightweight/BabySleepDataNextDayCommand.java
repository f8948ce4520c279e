/*
 * Command that requests sleep data for the day after the one shown, formatted as yyyy-MM-dd;
 * displayTime only moves when that response arrives.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.CommandBase;

import java.util.Date;

class BabySleepDataNextDayCommand extends CommandBase {
	final BabySleepDataViewModel model;

	BabySleepDataNextDayCommand(BabySleepDataViewModel model) {
		this.model = model;
	}

	@Override
	public void execute(View view) {
		this.model.selectedTime = (this.model.displayTime + this.model.dayMillis);
		// Days later than maxTime, the construction time, are not requested, and selectedTime
		// falls back to the shown day.
		if (this.model.selectedTime <= this.model.maxTime) {
			this.model.service.requestSleepData(this.model.dateFormat.format(new Date(
					this.model.selectedTime)));
			return;
		}
		this.model.selectedTime = this.model.displayTime;
	}
}
