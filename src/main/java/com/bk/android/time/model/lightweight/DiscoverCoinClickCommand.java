package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;

/**
 * Delegates to onCoinClick, which defers its work through runDeferred.
 */
class DiscoverCoinClickCommand extends ClickCommand{

	DiscoverViewModel viewModel;
	@Override
	public void onClick(View view)
    {
		viewModel.onCoinClick();
    }

}
