/*
 * Forwards a tapped row of the relation list to BabyRelationViewModel.selectRelation.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;

class RelationItemClickCommand extends ItemClickCommand{

	final BabyRelationViewModel owner;
	RelationItemClickCommand(BabyRelationViewModel owner){
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view,
			int position, long id) {
		// A custom row still has a null source here, so selectRelation ignores it; only its create
		// command sends it.
		BabyRelationViewModel.ItemViewModel item = (BabyRelationViewModel.ItemViewModel) adapter.getItemAtPosition(position);
		owner.selectRelation(item);
	}
}
