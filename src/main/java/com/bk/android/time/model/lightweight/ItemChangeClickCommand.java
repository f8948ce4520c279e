/*
 * Row command that makes the row's baby the chosen one for the current user and requests a visit
 * through the family manager singleton. It then closes both the list screen and the row's tools
 * dialog.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.data.UserData;

class ItemChangeClickCommand extends ClickCommand{
	final BabyListViewModel.ItemViewModel owner;
	ItemChangeClickCommand(BabyListViewModel.ItemViewModel owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View view) {
		String uid = UserData.getUserId();
		owner.outer.babyManager.chooseBaby(uid, owner.mDataSource.getId());
		BabyFamilyManager.getInstance().requestVisitBaby();
		owner.outer.finish();
		if(owner.dialogViewModel!=null)
			owner.dialogViewModel.finish();
	}
}
