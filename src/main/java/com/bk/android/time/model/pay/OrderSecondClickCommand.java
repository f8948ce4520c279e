/*
 * Handles the order screen's second button, whose action depends on order state: in either
 * receiving state it opens a courier-tracking web page, and otherwise it asks for confirmation
 * before cancelling through OrderCancelConfirmCallback.
 */
package com.bk.android.time.model.pay;

import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.entity.OrderInfo;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.DialogFactory;

class OrderSecondClickCommand extends ClickCommand {
	final OrderDetailsViewModel viewModel;
	
	OrderSecondClickCommand(OrderDetailsViewModel dest) {
		super();
		this.viewModel = dest;
	}
	
	
	 @Override
     public void onClick(View view) {
         if (viewModel.orderInfo.isInState(OrderInfo.STATE_RECEIVING)
        		 || viewModel.orderInfo.isInState(OrderInfo.STATE_RECEIVING_FINISH)) {
             String expressName = viewModel.orderInfo.getCouriername();
             String expressId = viewModel.orderInfo.getCouriernumber();
             // The page query carries the courier name as type and the courier number as postid,
             // without encoding; the view model offers this button only when both are non-empty.
             String url = "http://m.kuaidi100.com/index_all.html?type=" + expressName + "&postid="
                     + expressId;
             Navigator.openCommonWeb(viewModel.getContext(), url);
         } else {
             DialogFactory
                     .createDialogWithCallback(viewModel.getContext(),
                             CallbackDispatcher.getString2(R.string.cancel_order_tip),
                             new OrderCancelConfirmCallback(this)).show();
         }
     }
}
