/*
 * Receives the pay type chosen in the selection dialog, stores it on the details order and starts
 * payment, using the hosting Activity.
 */
package com.bk.android.time.model.pay;

import android.app.Activity;

class OrderPayTypeSelectListener implements PayTypeSelectDialogViewModel.OnSelectPayTypeListener 
{
	final OrderSubmitClickCommand host;
	

	OrderPayTypeSelectListener(OrderSubmitClickCommand hostObj) {
		this.host = hostObj;
	}

	@Override
	public void onPayTypeSelected(int payType) {
         host.viewModel.orderInfo.setPaytype(payType);
         host.viewModel.orderModel.pay(host.viewModel.orderInfo, (Activity) host.viewModel.getContext());
     }
}
