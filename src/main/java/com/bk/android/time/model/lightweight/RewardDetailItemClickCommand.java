/*
 * Handles a tap on a reward list row by reading that row's item from the adapter and opening the
 * post the reward was made on. A tap where the item or its parent post is null does nothing.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.ui.activiy.Navigator;

class RewardDetailItemClickCommand extends ItemClickCommand {
	final RewardDetalViewModel viewModel;
	RewardDetailItemClickCommand(RewardDetalViewModel viewModel) {
		this.viewModel = viewModel;
	}
	@Override
	public void execute(AdapterView<?> parent, View view, int position,
			long id) {
		RewardDetalViewModel.ItemViewModel item = (RewardDetalViewModel.ItemViewModel) parent.getItemAtPosition(position);
		if (item != null) {
			
			PostInfo postInfo = item.mDataSource.getParent();
			if (postInfo != null) {
				Navigator.openPostContent(viewModel.getContext(), postInfo);
			}
		}
	}

}
