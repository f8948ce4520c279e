/*
 * When clicked, opens the vaccine record screen, using the owner only for its context; the owner
 * binds it as bVaccineClickCommand.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

class GrowthToolVaccineClickCommand extends ClickCommand {
	GrowthToolVaccineClickCommand(GrowthToolViewModel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Navigator.openVaccineRecord(owner.getContext());
	}

	final GrowthToolViewModel owner;
}
