/*
 * Header command that opens the invite-code input screen, passing Navigator a null argument and a
 * zero byte.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

class HeaderAttentionBabyClickCommand extends ClickCommand{
	
	final BabyListViewModel.HeaderViewModel owner;
	HeaderAttentionBabyClickCommand(BabyListViewModel.HeaderViewModel owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		Navigator.openInputInviteCode(owner.outer.getContext(), null,(byte) 0);
		
	}
}
