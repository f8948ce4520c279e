/*
 * When clicked, opens the growth record screen, using the owner only for its context; the owner
 * binds it as bGrowthClickCommand.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

class GrowthToolGrowthClickCommand extends ClickCommand {
	GrowthToolGrowthClickCommand(GrowthToolViewModel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Navigator.openGrowthRecord(owner.getContext());
	}

	final GrowthToolViewModel owner;
}
