/*
 * When clicked, opens the album recommendation screen, using the owner only for its context; the
 * owner binds it as bListenClickCommand.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

class GrowthToolListenClickCommand extends ClickCommand {
	GrowthToolListenClickCommand(GrowthToolViewModel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Navigator.openAlbumRecommend(owner.getContext());
	}

	final GrowthToolViewModel owner;
}
