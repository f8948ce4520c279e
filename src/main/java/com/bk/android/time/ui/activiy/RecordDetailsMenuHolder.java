/*
 * Builds the popup menu for the record details screen. It inflates the menu layout and wires the
 * edit and delete items to listeners that act on the activity's view model and then dismiss
 * menuPopup.
 */
package com.bk.android.time.ui.activiy;

import android.view.LayoutInflater;
import android.view.View;

import com.bk.android.app.BasePopup;
import com.bk.android.assistant.R;

class RecordDetailsMenuHolder extends BasePopup{

	final RecordDetailsActivity activity;
	RecordDetailsMenuHolder(RecordDetailsActivity activity, View anchor) {
		super(anchor);
		this.activity = activity;		
	}

	@Override
	protected View createContentView() {
		// With a null parent, layout params on the layout file's root are not applied.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.uniq_popup_record_content_menu_lay, null);
		view.findViewById(R.id.edit_tv).setOnClickListener(new RecordDetailsEditClickListener(this));
		view.findViewById(R.id.deiete_tv).setOnClickListener(new RecordDetailsDeleteClickListener(this));
		return view;
	}

}
