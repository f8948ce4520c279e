/*
 * Handles taps on a good row in the order details list: it opens the good's web page, or shows a
 * toast when the good is hidden.
 */
package com.bk.android.time.model.pay;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.ToastUtils;

class OrderGoodItemClickCommand extends ItemClickCommand {
	final OrderDetailsViewModel viewModel;
	
	OrderGoodItemClickCommand(OrderDetailsViewModel dest) {
		super();
		this.viewModel = dest;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes bGoodInfoItems, which is filled in the order of the goods array; an
		// empty URL makes the tap do nothing.
		String value = viewModel.bGoodInfoItems.get(position).mDataSource.getUrl();
		if (!TextUtils.isEmpty(value)) {
			if (viewModel.bGoodInfoItems.get(position).mDataSource.isHidden()) {
				ToastUtils.showShortToast(viewModel.getContext(), "该商品已下架!");
			} else {
				Navigator.openCommonWeb(viewModel.getContext(), value);
			}
		}
	}
}
