/*
 * Confirm handler for the cancel-order dialog: it reports a tracking event, closes the dialog,
 * then asks the order model to cancel the order held by the owning details view model.
 */
package com.bk.android.time.model.pay;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.util.EventReporter;

class OrderCancelConfirmCallback implements BaseDialogViewModel.OnBtnClickCallBack 
{

	final OrderSecondClickCommand host;
	
	OrderCancelConfirmCallback(OrderSecondClickCommand hostObj) {
		this.host = hostObj;
	}
	
	
	 @Override
     public void onClick(View view, BaseDialogViewModel dialog) 
	{
		 EventReporter.trackMyOrder(1);
		 dialog.finish();
		 host.viewModel.orderModel.cancelOrder(host.viewModel.orderInfo.getOid());
	}
}
