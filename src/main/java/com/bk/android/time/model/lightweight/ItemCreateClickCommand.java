/*
 * Confirms a relation row in BabyRelationViewModel.
 */
package com.bk.android.time.model.lightweight;

import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;

class ItemCreateClickCommand extends ClickCommand{

	final BabyRelationViewModel.ItemViewModel owner;
	
	ItemCreateClickCommand(BabyRelationViewModel.ItemViewModel owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		// A custom row starts with a null source, which selectRelation would ignore, so it is
		// given code "10000" first.
		if(owner.bIsCustom.get()&&TextUtils.isEmpty(owner.mDataSource)){
			owner.mDataSource = "10000";
		}
		owner.outer.selectRelation(owner);
	}
}
