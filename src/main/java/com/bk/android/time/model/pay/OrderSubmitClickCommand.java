/*
 * Handles the order screen's main button by order state: awaiting payment opens the pay-type
 * dialog, shipping sends a reminder, and either receiving state hands the order to
 * OrderModel.openLogistics. Each of these actions also reports a tracking event.
 */
package com.bk.android.time.model.pay;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.entity.OrderInfo;
import com.bk.android.time.util.EventReporter;

class OrderSubmitClickCommand extends ClickCommand {
	final OrderDetailsViewModel viewModel;
	
	OrderSubmitClickCommand(OrderDetailsViewModel dest) {
		super();
		this.viewModel = dest;
	}
	
	
	 @Override
	 public void onClick(View view) {
         // Any state not listed here, such as failed payment, makes the click do nothing.
         if (viewModel.orderInfo.isInState(OrderInfo.STATE_PAY_ING)) {
             new PayTypeSelectDialogViewModel(viewModel.getContext(), new OrderPayTypeSelectListener(this)).show();
             EventReporter.trackDetailsOrder(0);
         } else if (viewModel.orderInfo.isInState(OrderInfo.STATE_SHIPPING)) {
             viewModel.orderModel.urgeOrder(viewModel.orderInfo.getOid());
             EventReporter.trackDetailsOrder(3);
         } else if (viewModel.orderInfo.isInState(OrderInfo.STATE_RECEIVING) 
        		 || viewModel.orderInfo.isInState(OrderInfo.STATE_RECEIVING_FINISH)) {
             viewModel.orderModel.openLogistics(viewModel.orderInfo);
             EventReporter.trackDetailsOrder(2);
         }
     }
}
