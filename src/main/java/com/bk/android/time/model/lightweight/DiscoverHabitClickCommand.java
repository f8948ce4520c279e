/*
 * Opens the habit screen with a null second argument, then records one user-track event through
 * the shared UserTrackModel.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

class DiscoverHabitClickCommand extends ClickCommand{

	DiscoverViewModel viewModel;
	@Override
	public void onClick(View view)
    {
		Navigator.openHabit(viewModel.getContext(), null);
        UserTrackModel.getInstance().track(27);
    }

}
