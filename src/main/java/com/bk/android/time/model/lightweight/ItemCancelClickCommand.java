/*
 * Row command that closes the row's tools dialog. Before showTools has run there is no dialog, so
 * the tap does nothing.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;

class ItemCancelClickCommand extends ClickCommand {
	final BabyListViewModel.ItemViewModel owner;
	ItemCancelClickCommand(BabyListViewModel.ItemViewModel owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View view) {
		if(owner.dialogViewModel!=null)
			owner.dialogViewModel.finish();
	}
}
