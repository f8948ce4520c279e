/*
 * Re-filters the relation list on each text change. The filter reads bContent, not the changed
 * text passed to this method.
 */
package com.bk.android.time.model.lightweight;

import android.widget.EditText;

import com.bk.android.binding.command.TextChangedCommand;

class RelationTextChangedCommand extends TextChangedCommand {
	final BabyRelationViewModel owner;
	RelationTextChangedCommand(BabyRelationViewModel owner){
		this.owner = owner;
	}
	@Override
	public void onTextChanged(EditText view, CharSequence s,
			int start, int before, int count) {
		owner.filterItems();
	}
}
