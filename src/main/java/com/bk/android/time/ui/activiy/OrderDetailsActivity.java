/*
 * Shows one order's details through OrderDetailsViewModel, which is built from the OrderInfo
 * extra, bound to uniq_order_details_lay and loaded as soon as the activity is created.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.OrderInfo;
import com.bk.android.time.model.pay.OrderDetailsViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class OrderDetailsActivity extends BaseAppActivity {
	private OrderDetailsViewModel viewModel;

	public static void start(Context context, OrderInfo orderInfo) {
		Intent intent = new Intent(context, OrderDetailsActivity.class);
		intent.putExtra("orderInfo", orderInfo);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.order_details);
		OrderInfo orderInfo = (OrderInfo) getIntent()
				.getSerializableExtra("orderInfo");
		viewModel = new OrderDetailsViewModel(this, this, orderInfo);
		setContentView(bindView(R.layout.uniq_order_details_lay, viewModel));
		viewModel.loadDetail();
	}

	@Override
	public void finish() {
		super.finish();
		// onDetailLoaded runs after super.finish and is skipped when the view model was never
		// created.
		if (viewModel != null) {
			viewModel.onDetailLoaded();
		}
	}
}
