/*
 * Click command that closes the report dialog without filing anything; setDialog must have been
 * called first, as dialog is used unchecked.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;

class ReportCancelCommand extends ClickCommand {

	final ReportViewModel viewModel;
	ReportCancelCommand(ReportViewModel viewModel) {
		this.viewModel = viewModel;
	}
	
	@Override
	public void execute(View view) {
		viewModel.dialog.finish();
	}

}
