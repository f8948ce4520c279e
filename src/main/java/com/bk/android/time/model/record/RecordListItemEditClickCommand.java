/*
 * Opens the detail screen for the item's record when its edit button is clicked; system records
 * open the same default detail view as the others.
 */
package com.bk.android.time.model.record;

import android.view.View;

import com.bk.android.binding.command.CommandBase;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.RecordHelper;

class RecordListItemEditClickCommand extends CommandBase
{
	RecordListItemViewModel mItem;

	@Override
	public void onClick(View view)
	{
		if (RecordHelper.isSystemRecord(mItem.mDataSource))
		{
			Navigator.openRecordDetailsDefault(mItem.mParent.getContext(), mItem.mDataSource);
		}
		else
		{
			Navigator.openRecordDetailsDefault(mItem.mParent.getContext(), mItem.mDataSource);
		}
	}
}
