/*
 * Each selection reported by the carousel restarts the view model's three-second auto-scroll
 * countdown, so a page advances only after three seconds without a new selection.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemSelectedCommand;

class DiscoverSubjectSelectedCommand extends ItemSelectedCommand{

	DiscoverViewModel viewModel;
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        viewModel.scheduleAutoScroll(position);
    }

}
