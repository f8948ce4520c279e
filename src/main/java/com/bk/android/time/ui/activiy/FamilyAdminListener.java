/*
 * Admin-status listener that, for an admin, sets the family screen's title to the invite-family
 * text and shows the left button.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.FamilyViewModel;

class FamilyAdminListener implements FamilyViewModel.OnIsAdminListener {
	
	final FamilyActivity activity;	
	FamilyAdminListener(FamilyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIsAdmin(boolean isAdmin) {
		// A false result leaves the title and left button unchanged.
		if (isAdmin) {
			activity.setTitleText(
					activity.getString(R.string.btn_text_invite_family), 0, 0);
			activity.setLeftButtonVisible(true);
		}
	}
}
