/*
 * Click command that passes report type "4" to its report view model, which files the report and
 * closes the dialog.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;

class ReportOtherCommand extends ClickCommand {

	final ReportViewModel viewModel;
	ReportOtherCommand(ReportViewModel viewModel) {
		this.viewModel = viewModel;
	}
	
	@Override
	public void execute(View view) {
		viewModel.report("4");
	}

}
