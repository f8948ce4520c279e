/*
 * When clicked, opens the milestone record list, using the owner only for its context; the owner
 * binds it as bMilestoneChoiceClick.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

class GrowthToolMilestoneClickCommand extends ClickCommand {
	GrowthToolMilestoneClickCommand(GrowthToolViewModel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Navigator.openRecordMilestoneList(owner.getContext());
	}

	final GrowthToolViewModel owner;
}
