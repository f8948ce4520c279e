/*
 * Handles the edit item of RecordDetailsMenuHolder: starts editing through the record details view
 * model, then dismisses menuPopup.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class RecordDetailsEditClickListener implements View.OnClickListener{
	final RecordDetailsMenuHolder menu;
	RecordDetailsEditClickListener(RecordDetailsMenuHolder menuHolder){
		this.menu = menuHolder;
	}
	@Override
	public void onClick(View v) {		
		    menu.activity.viewModel.edit();
			menu.activity.menuPopup.dismiss();				
		
	}

}
