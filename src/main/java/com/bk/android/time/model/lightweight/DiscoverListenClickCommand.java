/*
 * Opens the listen screen and records discover and user-track events. It then marks message 7 read
 * in the view model's MessageModel, which is the message behind the listen tip flag, and reports
 * the click.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;

class DiscoverListenClickCommand extends ClickCommand{

	DiscoverViewModel viewModel;
	@Override
	public void onClick(View view)
    {
		Navigator.openListen(viewModel.getContext());
        EventReporter.trackDiscover(2);
        UserTrackModel.getInstance().track(30);
        viewModel.tipDataSource.markMessageRead(7);
        EventReporter.reportClick(32);
    }

}
