/*
 * Opens the tools dialog for a tapped row of the BabyListViewModel list. It fetches the row's
 * ItemViewModel from the adapter and calls its showTools.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;

class BabyListItemClickCommand extends ItemClickCommand{

	final BabyListViewModel owner;
	BabyListItemClickCommand(BabyListViewModel owner){
		this.owner = owner;
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, View view,
			int position, long id) {
		BabyListViewModel.ItemViewModel item = (BabyListViewModel.ItemViewModel) adapter.getItemAtPosition(position);
		// Rows without a backing BabyInfo are ignored.
		if(item!=null&&item.mDataSource!=null){
			item.showTools();
		}
	}

}
