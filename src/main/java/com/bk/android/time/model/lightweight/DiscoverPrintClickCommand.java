/*
 * Opens the print goods list URL from UrlProvider through Navigator.openWeb. It then marks message
 * 11 read, which is the message behind the print tip flag, and reports an item click for the same
 * id.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;

class DiscoverPrintClickCommand extends ClickCommand{

	DiscoverViewModel viewModel;
	@Override
	public void onClick(View view)
    {
		Navigator.openWeb(viewModel.getContext(),UrlProvider.getInstance().getPrintGoodsListUrl());
		viewModel.tipDataSource.markMessageRead(11);
        EventReporter.trackMessageItemClick(11);
    }

}
