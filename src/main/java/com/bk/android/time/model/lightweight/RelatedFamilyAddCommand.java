/*
 * Handles the invite button of one related-family row. It opens the relation screen for that
 * member against the view model's uid and records the row as pending, so a later join result can
 * disable its button, then logs tracking events.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;

class RelatedFamilyAddCommand extends ClickCommand {

	final RelatedFamilyViewModel viewModel;
	final RelatedFamilyViewModel.ItemViewModel item;
	RelatedFamilyAddCommand(RelatedFamilyViewModel viewModel, RelatedFamilyViewModel.ItemViewModel item) {
		this.viewModel = viewModel;
		this.item = item;
	}
	@Override
	public void execute(View view) {
		Navigator.openRelation(viewModel.getContext(), item.mDataSource.getUid(), viewModel.uid, true);
		viewModel.pendingItem = item.self;
		EventReporter.trackAddRelatedFamily();
		UserTrackModel.getInstance().track(119);
	}

}
