/*
 * Handles the delete item of RecordDetailsMenuHolder: asks the record details view model to show
 * its delete dialog, then dismisses menuPopup.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class RecordDetailsDeleteClickListener implements   View.OnClickListener{
	final RecordDetailsMenuHolder menu;
	RecordDetailsDeleteClickListener(RecordDetailsMenuHolder menu){
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		
		menu.activity.viewModel.showDeleteDialog();
		menu.activity.menuPopup.dismiss(); 
	}

}
