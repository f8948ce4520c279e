/*
 * Handles a tap on a subject carousel item by passing its position to openSubjectItem, which
 * ignores out-of-range positions. The discover and click events below are recorded for every tap.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.time.util.EventReporter;

class DiscoverSubjectClickCommand extends ItemClickCommand{

	DiscoverViewModel viewModel;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
		viewModel.openSubjectItem(position);
        EventReporter.trackDiscover(6);
        EventReporter.reportClick(29);
    }

}
