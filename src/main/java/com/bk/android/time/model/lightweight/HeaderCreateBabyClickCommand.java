/*
 * Header command that opens the baby info screen with a null baby id, unlike the row commands,
 * which pass the row's id.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

class HeaderCreateBabyClickCommand extends ClickCommand{
	
	final BabyListViewModel.HeaderViewModel owner;
	HeaderCreateBabyClickCommand(BabyListViewModel.HeaderViewModel owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		Navigator.openBabyInfo(owner.outer.getContext(), null);
	}
}
