package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;

/**
 * Opens the tribe screen, then reports entry 1, tracking event 28 and click 30.
 */
class DiscoverTribeClickCommand extends ClickCommand{

	DiscoverViewModel viewModel;
	@Override
	public void onClick(View view)
    {
		Navigator.openTribe(viewModel.getContext());
        EventReporter.trackDiscover(1);
        UserTrackModel.getInstance().track(28);
        EventReporter.reportClick(30);
    }

}
