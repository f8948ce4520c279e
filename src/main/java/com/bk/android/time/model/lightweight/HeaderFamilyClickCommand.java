/*
 * Header command for the family entry. It hands a HeaderFamilyRunnable to the list model's
 * runDeferred, then logs event index 4.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.util.EventReporter;

class HeaderFamilyClickCommand extends ClickCommand {

	final BabyListViewModel.HeaderViewModel owner;
	
	HeaderFamilyClickCommand(BabyListViewModel.HeaderViewModel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.outer.runDeferred(new HeaderFamilyRunnable(this));
		EventReporter.trackIndex(4);
	}

}
