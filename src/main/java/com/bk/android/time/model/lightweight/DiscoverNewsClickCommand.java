/*
 * Opens the news list with both extra arguments null, so no name or id filter applies. It then
 * records events and marks message 6 read, which is the message behind the news tip flag.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;

class DiscoverNewsClickCommand extends ClickCommand{

	DiscoverViewModel viewModel;
	@Override
	public void onClick(View view)
    {
		Navigator.openNewsList(viewModel.getContext(), null, null);
		
		EventReporter.trackDiscover(3);
		UserTrackModel.getInstance().track(29);
		viewModel.tipDataSource.markMessageRead(6);
		EventReporter.reportClick(31);
    }

}
