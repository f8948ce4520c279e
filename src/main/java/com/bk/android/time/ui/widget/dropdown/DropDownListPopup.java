/*
 * A drop-down popup fixed to a list of strings: it installs its own ListItemAdapter, which reads
 * the items list directly, and setItems replaces that list's contents and refreshes the adapter.
 */
package com.bk.android.time.ui.widget.dropdown;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class DropDownListPopup extends DropDownPopup{
	ArrayList<String> items = new ArrayList<String>();
	private BaseAdapter adapter = new ListItemAdapter(
			  
			  	this);
	
	public DropDownListPopup(View parent) {
		super(parent);
		// Calls the parent directly because this class's own setAdapter does nothing.
		super.setAdapter(adapter);
	}

	// The internal string adapter is fixed; external adapters are ignored.
	@Override
	public void setAdapter(ListAdapter adapter) {
	}
	
	public void setItems(ArrayList<String> strs) {
		items.clear();
		// Copies the strings, so later changes to the caller's list are not shown until setItems
		// is called again.
		items.addAll(strs);
		adapter.notifyDataSetChanged();
	}
	
}
