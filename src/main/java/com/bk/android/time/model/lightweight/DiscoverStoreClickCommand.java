/*
 * Opens the store screen and records discover and user-track events. Unlike the listen, news and
 * print commands, it marks no message read and makes no reportClick call.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;

class DiscoverStoreClickCommand extends ClickCommand{

	DiscoverViewModel viewModel;
	@Override
	public void onClick(View view)
    {
		Navigator.openStore(viewModel.getContext());
        EventReporter.trackDiscover(4);
        UserTrackModel.getInstance().track(32);
    }

}
