/*
 * Confirms an order for a set of goods, with OrderConfirmViewModel loading the data and binding
 * uniq_order_confirm_lay. start wraps the goods array in OrderGoodInfoArr so it travels as one
 * serializable extra, alongside the discount JSON string. On finishing, the activity reports
 * whether submission succeeded as its result.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.pay.OrderConfirmViewModel;
import com.bk.android.time.model.pay.OrderModel.OrderGoodInfo;
import com.bk.android.time.model.pay.OrderModel.OrderGoodInfoArr;
import com.bk.android.time.ui.BaseAppActivity;

import org.simple.eventbus.EventBus;

public class OrderConfirmActivity extends BaseAppActivity {
	private OrderConfirmViewModel viewModel;

	public static void start(Context context,
							 Integer requestCode,
							 OrderGoodInfo[] orderGoodInfos, String discountArrary) {
		OrderGoodInfoArr goodInfoArr = new OrderGoodInfoArr();
		goodInfoArr.mOrderGoodInfos = orderGoodInfos;
		Intent intent = new Intent(context, OrderConfirmActivity.class);
		intent.putExtra("goodInfoArr", goodInfoArr);
		intent.putExtra("datajson", discountArrary);
		// A null request code or a non-activity context cannot receive a result, so the plain
		// start with FLAG_ACTIVITY_NEW_TASK is used. Only an activity given a code gets
		// startActivityForResult.
		if (requestCode == null || !(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			((Activity) context).startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void finish() {
		// The result must be set before super.finish for the caller to see it. It is RESULT_OK
		// only when the view model reports a successful submit.
		setResult(viewModel.isSubSuccess() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		viewModel.onDetailLoaded();
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		viewModel.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.order_confirm);
		String orderResult = getIntent().getStringExtra("datajson");
		OrderGoodInfoArr goodInfoArr = (OrderGoodInfoArr) getIntent().getSerializableExtra("goodInfoArr");
		viewModel = new OrderConfirmViewModel(this, this, goodInfoArr.mOrderGoodInfos, orderResult);
		setContentView(bindView(R.layout.uniq_order_confirm_lay, viewModel));
		// Registration here is paired with unregister in onDestroy.
		EventBus.getDefault().register(this);
		viewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
