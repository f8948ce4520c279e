/*
 * Click command that passes report type "3" to its report view model, which files the report and
 * closes the dialog.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;

class ReportHominemCommand extends ClickCommand {

	final ReportViewModel viewModel;
	ReportHominemCommand(ReportViewModel viewModel) {
		this.viewModel = viewModel;
	}
	
	@Override
	public void execute(View view) {
		viewModel.report("3");
	}

}
