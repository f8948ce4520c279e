/*
 * When clicked, opens the default photo album template, using the owner only for its context; the
 * owner binds it as bMultiPhotoClickCommand.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

class GrowthToolMultiPhotoClickCommand extends ClickCommand {
	GrowthToolMultiPhotoClickCommand(GrowthToolViewModel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Navigator.openPhotoAlbumTemplateDefault(owner
				.getContext());
	}

	final GrowthToolViewModel owner;
}
