/*
 * Row command that opens the baby info screen for the row's baby id, then closes the row's tools
 * dialog if one was shown.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

class ItemEditCommand extends ClickCommand {
	final BabyListViewModel.ItemViewModel owner;
	ItemEditCommand(BabyListViewModel.ItemViewModel owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View view) {
		Navigator.openBabyInfo(owner.outer.getContext(), owner.mDataSource.getId());
		if(owner.dialogViewModel!=null)
			owner.dialogViewModel.finish();
	}
}
