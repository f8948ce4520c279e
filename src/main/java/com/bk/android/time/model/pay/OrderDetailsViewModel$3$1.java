package com.bk.android.time.model.pay;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.util.EventReporter;

class OrderDetailsViewModel$3$1 implements BaseDialogViewModel.OnBtnClickCallBack 
{

	final OrderDetailsViewModel$3 host;
	
	OrderDetailsViewModel$3$1(OrderDetailsViewModel$3 hostObj) {
		this.host = hostObj;
	}
	
	
	 @Override
     public void onClick(View view, BaseDialogViewModel dialog) 
	{
		 // The confirmation closes before the cancel request is sent. onRequestResult then shows a
		 // toast and closes the screen.
		 EventReporter.trackMyOrder(1);
		 dialog.finish();
		 host.viewModel.orderModel.cancelOrder(host.viewModel.orderInfo.getOid());
	}
}
