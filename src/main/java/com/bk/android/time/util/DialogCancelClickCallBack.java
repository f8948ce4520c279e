/*
 * Dialog button callback that cancels the dialog that sent the click, but only while it is still
 * showing.
 */
package com.bk.android.time.util;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;

final class DialogCancelClickCallBack implements BaseDialogViewModel.OnBtnClickCallBack 
{
	
	@Override
	public void onClick(View v, BaseDialogViewModel sender) 
	{
		if (sender.isShowing())
		{
			sender.cancel();
		}
	}
	
}
