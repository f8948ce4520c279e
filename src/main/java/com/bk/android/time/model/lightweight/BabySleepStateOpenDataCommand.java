/*
 * Command that opens the sleep-data activity for the same baby, taking the context and the baby id
 * from the owning view model and its service.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.CommandBase;
import com.bk.android.time.ui.activiy.BabySleepDataActivity;

class BabySleepStateOpenDataCommand extends CommandBase {
	final BabySleepStateViewModel model;

	BabySleepStateOpenDataCommand(BabySleepStateViewModel model) {
		this.model = model;
	}

	@Override
	public void execute(View view) {
		//睡眠数据分析，跳页面
		BabySleepDataActivity.start(this.model
				.getContext(), this.model.service.getBabyId());
	}
}
