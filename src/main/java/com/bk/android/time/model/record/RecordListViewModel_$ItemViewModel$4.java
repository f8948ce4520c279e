package com.bk.android.time.model.record;

import android.view.View;

import com.bk.android.binding.command.CommandBase;

class RecordListViewModel_$ItemViewModel$4 extends CommandBase
{
	@Override
	public void onClick(View view)
	{
	}
}
