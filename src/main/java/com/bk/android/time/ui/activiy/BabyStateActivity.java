/*
 * Lets the user pick baby states from a list built from the baby_state string array, and saves the
 * picks back into a BabyRecord. onCreate reads the record from the intent, builds one item per
 * array entry with values numbered from 1, and preselects the items named in the record's stored
 * state string. Choosing the title's non-back action writes the selected values back as a comma
 * list, saves the record through BabyStateStore and closes the screen.
 */
package com.bk.android.time.ui.activiy;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.bk.android.time.R;
import com.bk.android.time.entity.BabyRecord;
import com.bk.android.time.model.lightweight.BabyStateStore;
import com.bk.android.time.ui.BaseAppActivity;

import java.util.ArrayList;

public class BabyStateActivity extends BaseAppActivity 
{
	private ArrayList<BabyStateItem> items = new ArrayList<BabyStateItem>();
	private BabyStateStore store;
	private BabyRecord babyRecord;
	BabyStateAdapter adapter;
	
	private void loadStateItems()
	{
		String[] names = getResources().getStringArray(R.array.baby_state);
		for (int i = 0; i < names.length; i++) {
			BabyStateItem item = new BabyStateItem(this);
			// Values are 1-based positions: the third name gets value 3, which onCreate later maps
			// back to adapter position 2.
			item.value = i + 1;
			item.label = names[i];
			items.add(item);
		}
	}
	
	// Stores the selected states as a comma-separated list of values
	private void saveSelection()
	{
		ArrayList<BabyStateItem> babyStateItems = adapter.getSelectedItems();
		StringBuilder value = new StringBuilder();
		for (BabyStateItem item : babyStateItems) 
		{
			// The comma goes before every value except the first, so picks 1 and 3 give "1,3" with
			// no trailing separator.
			if(value.length() > 0)
				value.append(",");
			value.append(item.value);
		}
		babyRecord.setBabyState(value.toString());
		store.saveRecord(babyRecord);
		finish();
	}
	
	@Override
	public boolean onMenuClick(boolean backAction) {
		// Only the non-back action saves; back falls through to the base handling without storing
		// anything.
		if(!backAction)
		{
			saveSelection();
			return true;
		}
		return super.onMenuClick(backAction);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_state);
		setTitle(R.string.baby_state_setting);
		store = new BabyStateStore();
		babyRecord = (BabyRecord) getIntent().getSerializableExtra("extra_name_baby_state");
		loadStateItems();
		ListView listView = (ListView) findViewById(R.id.list_view);
		adapter = new BabyStateAdapter(this, this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BabyStateItemClickListener(this));
		
		String selectedItemsIds = babyRecord.getBabyState();
		if(!TextUtils.isEmpty(selectedItemsIds))
		{
			String[] itemIds = selectedItemsIds.split(",");
			if(itemIds != null)
			{
				for (String id : itemIds) 
				{
					try
					{
						// A stored "2,5" selects positions 1 and 4. A piece that is not a number,
						// such as the empty one in "2,,5", throws and is skipped by the catch.
						int idInt = Integer.valueOf(id) - 1;
						adapter.select(idInt);
					}
					catch (NumberFormatException e) {}
				}
				// The list is refreshed once after all selections rather than once per item.
				adapter.notifyDataSetChanged();
			}
		}
		
		setLeftButtonVisible(true);
		setTitleText(getString(R.string.done), 2130837745, -1);
	}
}
