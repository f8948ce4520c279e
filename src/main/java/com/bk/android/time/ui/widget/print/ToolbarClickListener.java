/*
 * Click listener that hides the print activity's edit layout on every click of its view.
 */
package com.bk.android.time.ui.widget.print;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {

	final MagazinePrintActivity activity;
	
	ToolbarClickListener(MagazinePrintActivity activity) {
		this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.hideEditLay();
	}
}
