/*
 * Command bound to a list item's share button.
 */
package com.bk.android.time.model.record;

import android.view.View;

import com.bk.android.binding.command.CommandBase;

class RecordListItemShareClickCommand extends CommandBase
{
	@Override
	public void onClick(View view)
	{
	}
}
