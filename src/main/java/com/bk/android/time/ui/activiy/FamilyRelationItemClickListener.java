/*
 * Item click handler for the family relation list that returns the chosen relation's code to the
 * caller and closes the screen.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FamilyRelationItemClickListener implements AdapterView.OnItemClickListener{
	
	final FamilyRelationActivity activity;

	FamilyRelationItemClickListener(FamilyRelationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FamilyRelationActivity.RelationItem item = (FamilyRelationActivity.RelationItem) parent.getItemAtPosition(position);
		// A null item at the position is ignored and the screen stays open.
		if (item != null) {
			Intent data = new Intent();
			// The item's code, not its position, is returned under the "value" extra with
			// RESULT_OK.
			data.putExtra("value", item.code);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}
	}
	
	
}
