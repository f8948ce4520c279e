/*
 * Row command that opens the baby info screen for the row's baby id. ItemEditCommand makes the
 * same call, but this one leaves the tools dialog open.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

class ItemBabyInfoClickCommand extends ClickCommand{
	final BabyListViewModel.ItemViewModel owner;
	ItemBabyInfoClickCommand(BabyListViewModel.ItemViewModel owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View view) {
		Navigator.openBabyInfo(owner.outer.getContext(), owner.mDataSource.getId());
	}
}
