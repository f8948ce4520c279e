/*
 * Opens the home page of the user who gave a reward when that row's user area is tapped. It passes
 * a new UserInfo that carries only the rewarder's uid as its id.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.ui.activiy.Navigator;

class RewardDetailUserClickCommand extends ClickCommand {

	final RewardDetalViewModel viewModel;
	final RewardDetalViewModel.ItemViewModel item;
	RewardDetailUserClickCommand(RewardDetalViewModel viewModel, RewardDetalViewModel.ItemViewModel item) {
		this.viewModel = viewModel;
		this.item = item;
	}
	
	@Override
	public void execute(View view) {
		UserInfo user = new UserInfo();
		user.setId(item.mDataSource.getUid());
		Navigator.openUserHomePage(viewModel.getContext(), user);
	}

}
