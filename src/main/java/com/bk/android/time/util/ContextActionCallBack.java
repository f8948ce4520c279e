/*
 * Dialog button callback that opens the device's wireless settings through SystemUtil. It uses the
 * Context it was given when it was constructed.
 */
package com.bk.android.time.util;

import android.content.Context;
import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.util.SystemUtil;

final class ContextActionCallBack implements BaseDialogViewModel.OnBtnClickCallBack 
{
	
	final Context context;
	
	ContextActionCallBack(Context context)
	{
		this.context = context;
	}
	
	@Override
	public void onClick(View v, BaseDialogViewModel sender) 
	{
		SystemUtil.openWirelessSettings(context);
		
	}
		
}
